package sizing;

import android.content.Context;

// Stand-in for the outside UI toolkit's sizing helper (sizing), which no registry serves: only the members callers
// use. The width of a run of toolbar menu slots: 48dp each.
public class ViewSizeUtils {
    public static int getSize(int slots, Context context) {
        return Math.round(Math.max(0, slots) * 48 * context.getResources().getDisplayMetrics().density);
    }
}
