package viewsplit;

import android.view.View;

/**
 * Where a view stands when the window is split in two side by side.
 */
public class ViewSplitUtils {

    public static class SplitSide {
        public static final int NONE = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;

        /**
         * LEFT when the view is narrower than the screen and touches its left edge, RIGHT when it
         * touches the right edge, NONE when it spans the screen or is not laid out.
         */
        public static int getSide(View view) {
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            if (view.getWidth() <= 0 || view.getWidth() >= screenWidth) {
                return NONE;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (location[0] <= 0) {
                return LEFT;
            }
            return location[0] + view.getWidth() >= screenWidth ? RIGHT : NONE;
        }
    }
}
