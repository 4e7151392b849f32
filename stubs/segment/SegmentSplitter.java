// Stand-in for the outside text-effect engine's splitter: cuts an inclusive character range into
// one segment per layout line.
package segment;

import android.text.Layout;

import java.util.ArrayList;
import java.util.List;

public final class SegmentSplitter {
    private SegmentSplitter() {
    }

    public static List<TextSegment> split(int[] range, Layout layout) {
        List<TextSegment> segments = new ArrayList<>();
        int first = layout.getLineForOffset(range[0]);
        int last = layout.getLineForOffset(range[1]);
        for (int line = first; line <= last; line++) {
            int start = Math.max(range[0], layout.getLineStart(line));
            int end = Math.min(range[1], layout.getLineEnd(line) - 1);
            if (start > end) {
                continue;
            }
            float left = layout.getPrimaryHorizontal(start);
            float right = end + 1 < layout.getLineEnd(line) ? layout.getPrimaryHorizontal(end + 1) : layout.getLineRight(line);
            int x = (int) Math.min(left, right);
            segments.add(new TextSegment(start, end, (int) Math.abs(right - left),
                    new int[] {x, layout.getLineTop(line)}));
        }
        return segments;
    }
}
