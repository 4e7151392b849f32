package scroll;

import android.view.View;

/**
 * Works out how far a scrolling view's content lies under its top and bottom bars and tells the
 * bars' BlurHelper.
 */
public interface NestedScrollDelegate {

    void updateScroll(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, BlurHelper listener);
}
