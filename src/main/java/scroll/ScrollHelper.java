package scroll;

import android.view.View;
import android.view.ViewGroup;

/**
 * Works out the bar alphas of a scroll view: the top alpha grows with the distance scrolled, the
 * bottom alpha with the content still hidden below, each reaching 1 at the height of its bar (or
 * at the given padding when the bar is absent).
 */
public class ScrollHelper implements NestedScrollDelegate {
    private int scrollOffset;

    @Override
    public void updateScroll(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, BlurHelper listener) {
        if (scrollView == null || listener == null) {
            return;
        }
        int scrolled = scrolled(scrollView);
        scrollOffset = scrolled;
        apply(scrolled, hidden(scrollView, scrolled), topPadding, bottomPadding, topView, bottomView, listener);
    }

    @Override
    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public void setInvalidated(boolean invalidated) {
        if (invalidated) {
            scrollOffset = 0;
        }
    }

    @Override
    public void handleOffset(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, float offset, BlurHelper listener) {
        if (scrollView == null || listener == null) {
            return;
        }
        int scrolled = scrolled(scrollView) - Math.round(offset);
        apply(scrolled, hidden(scrollView, scrolled(scrollView)) + Math.round(offset), topPadding, bottomPadding, topView, bottomView, listener);
    }

    /**
     * How far the content has scrolled up.
     */
    protected int scrolled(View scrollView) {
        return scrollView.getScrollY();
    }

    /**
     * How much content is left below the view's bottom.
     */
    protected int hidden(View scrollView, int scrolled) {
        if (scrollView instanceof ViewGroup && ((ViewGroup) scrollView).getChildCount() > 0) {
            View child = ((ViewGroup) scrollView).getChildAt(0);
            return child.getBottom() - scrollView.getHeight() - scrolled + scrollView.getPaddingBottom();
        }
        return 0;
    }

    private static void apply(int scrolled, int hidden, int topPadding, int bottomPadding, View topView, View bottomView, BlurHelper listener) {
        listener.onTopAlphaChanged(fraction(scrolled, topView != null && topView.getHeight() > 0 ? topView.getHeight() : topPadding));
        listener.onBottomAlphaChanged(fraction(hidden, bottomView != null && bottomView.getHeight() > 0 ? bottomView.getHeight() : bottomPadding));
    }

    private static float fraction(int distance, int range) {
        if (distance <= 0) {
            return 0f;
        }
        return range <= 0 ? 1f : Math.min(1f, distance / (float) range);
    }
}
