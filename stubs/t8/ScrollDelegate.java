package t8;

import android.view.View;

// Stand-in for the outside blur library's scroll delegate (t8.ScrollDelegate), which no registry serves: only the
// members callers use. From a scrolling view it works out how far content has gone under the top bar and how much
// is still hidden below the bottom bar, and hands both to a BarAlphaListener as alphas that reach 1 at the bar's height (or at
// the given padding when the bar is absent). Subclasses measure their kind of view.
public abstract class ScrollDelegate {
    // Distance the content has scrolled under the top edge.
    protected abstract int scrolled(View view);

    // Distance of content still hidden below the bottom edge.
    protected abstract int hidden(View view);

    public void updateScroll(View view, int topPadding, int bottomPadding, View topView, View bottomView, BarAlphaListener listener) {
        handleOffset(view, topPadding, bottomPadding, topView, bottomView, 0f, listener);
    }

    // As updateScroll, with the content moved by offset past an end (negative when pulled down beyond the top).
    public void handleOffset(View view, int topPadding, int bottomPadding, View topView, View bottomView, float offset, BarAlphaListener listener) {
        if (view == null || listener == null) {
            return;
        }
        listener.onTopAlphaChanged(fraction(scrolled(view) + offset, topView != null && topView.getHeight() > 0 ? topView.getHeight() : topPadding));
        listener.onBottomAlphaChanged(fraction(hidden(view) - offset, bottomView != null && bottomView.getHeight() > 0 ? bottomView.getHeight() : bottomPadding));
    }

    private static float fraction(float distance, int range) {
        if (distance <= 0) {
            return 0f;
        }
        return range <= 0 ? 1f : Math.min(1f, distance / range);
    }
}
