// Stand-in for the outside text-effect engine's character range: a start and an end index.
package timing;

import android.text.Spanned;

public class CharRange {
    private final int start;
    private final int end;

    public CharRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** Whether the range lies inside the text. */
    public boolean isValid(Spanned text) {
        return text != null && start >= 0 && start <= end && end <= text.length();
    }
}
