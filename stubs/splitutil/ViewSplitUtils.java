package splitutil;

import android.view.View;
import android.view.ViewParent;

// Stand-in for the outside responsive library's split helpers (splitutil), which no registry serves: only the members
// callers use. A split parent tells on which side a descendant lies: 1 main, 2 content, 0 not its descendant.
public interface ViewSplitUtils {
    int getSplitLayer(View view);

    class SplitSide {
        // The side of the nearest split parent that holds the view, 0 without one.
        public static int getSide(View view) {
            for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ViewSplitUtils) {
                    return ((ViewSplitUtils) parent).getSplitLayer(view);
                }
            }
            return 0;
        }
    }
}
