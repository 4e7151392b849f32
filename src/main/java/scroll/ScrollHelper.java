package scroll;

import android.view.View;
import android.view.ViewGroup;

/**
 * Works out the bar alphas of a scroll view: the top alpha grows with the distance scrolled, the
 * bottom alpha with the content still hidden below, each reaching 1 at the height of its bar (or
 * at the given padding when the bar is absent).
 */
public class ScrollHelper {

    public void updateScroll(View scrollView, int topPadding, int bottomPadding, View topView, View bottomView, BlurHelper listener) {
        if (scrollView == null || listener == null) {
            return;
        }
        int scrolled = scrollView.getScrollY();
        int hidden = 0;
        if (scrollView instanceof ViewGroup && ((ViewGroup) scrollView).getChildCount() > 0) {
            View child = ((ViewGroup) scrollView).getChildAt(0);
            hidden = child.getBottom() - scrollView.getHeight() - scrolled + scrollView.getPaddingBottom();
        }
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
