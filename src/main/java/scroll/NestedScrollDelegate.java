package scroll;

import android.view.View;

/**
 * Works out how far a scrolling view's content lies under its top and bottom bars and tells the
 * bars' BlurHelper.
 */
public interface NestedScrollDelegate {

    void updateScroll(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, BlurHelper listener);

    /**
     * The same, with the content pulled offset px down (up when negative) past its end.
     */
    void handleOffset(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, float offset, BlurHelper listener);

    /**
     * How far the content had scrolled at the last update.
     */
    int getScrollOffset();

    /**
     * Marks the last offset stale, as when the scrolling view changes.
     */
    void setInvalidated(boolean invalidated);
}
