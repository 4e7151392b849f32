package scroll;

import android.content.Context;
import android.view.View;

/**
 * Over-scroll of a scroll view: attached, the view shows the edge effect whenever it is pulled past
 * an end; detached, never.
 */
public class ScrollUtils {
    public static void attachScrollView(Context context, View scrollView, boolean attach) {
        if (scrollView != null) {
            scrollView.setOverScrollMode(attach ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        }
    }
}
