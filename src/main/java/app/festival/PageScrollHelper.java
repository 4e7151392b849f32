/*
 * Scrolls a ViewPager2 to a page with a chosen duration and interpolator instead of its default
 * page animation. smoothScrollToPage checks the pager, its inner RecyclerView and the adapter,
 * then clamps the page and the duration. It hands a PageSmoothScroller to the LinearLayoutManager,
 * and falls back to setCurrentItem with animation for any other layout manager. The scroller
 * centres the target view once it is laid out and caps the time spent reaching it at the chosen
 * duration.
 */
package app.festival;

import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 用于处理 RecyclerView 的平滑页面滚动。通过控制滑动时常和插值器实现
 */
public abstract class PageScrollHelper {

    public static void smoothScrollToPage(
            ViewPager2 viewPager,
            int targetPage,
            int duration,
            Interpolator interpolator
    ) {
        if (viewPager == null) {
            return;
        }
        // ViewPager2 keeps its RecyclerView as its first child; if there is none the call does
        // nothing.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Clamps into the adapter's range, e.g. 10 with 4 items becomes 3 and -2 becomes 0;
        // returning when already on that page avoids a zero-distance scroll.
        int safePage = Math.max(0, Math.min(targetPage, adapter.getItemCount() - 1));
        if (viewPager.getCurrentItem() == safePage) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            viewPager.setCurrentItem(safePage, true);
            return;
        }
        // Zero or negative means 700 ms, and the result is then bounded to 100..3000 ms, e.g. 5000
        // becomes 3000 and 40 becomes 100.
        int safeDuration = duration <= 0 ? 700 : duration;
        safeDuration = Math.max(100, Math.min(3000, safeDuration));
        Interpolator safeInterpolator = interpolator != null ? interpolator : new DecelerateInterpolator();
        PageSmoothScroller scroller = new PageSmoothScroller(
                recyclerView.getContext(),
                safeDuration,
                safeInterpolator
        );
        scroller.setTargetPosition(safePage);
        ((LinearLayoutManager) layoutManager).startSmoothScroll(scroller);
    }

    private static class PageSmoothScroller extends LinearSmoothScroller {
        private final int durationMs;
        private final Interpolator interpolator;

        PageSmoothScroller(Context context, int durationMs, Interpolator interpolator) {
            super(context);
            this.durationMs = durationMs;
            this.interpolator = interpolator;
        }

        /**
         * Signed distance from the view's centre to the centre of the padded area along x, e.g. a
         * view spanning 400..1400 in a 1000-wide list with no padding gives 900 - 500 = 400; 0
         * when the layout cannot scroll horizontally.
         */
        private int getHorizontalOffset(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null) {
                return 0;
            }
            if (layoutManager.canScrollHorizontally()) {
                int start = layoutManager.getPaddingLeft();
                int end = layoutManager.getWidth() - layoutManager.getPaddingRight();
                int viewStart = layoutManager.getDecoratedLeft(view);
                int viewEnd = layoutManager.getDecoratedRight(view);
                int center = (start + end) / 2;
                int viewCenter = (viewStart + viewEnd) / 2;
                return viewCenter - center;
            }
            return 0;
        }

        private int getVerticalOffset(View view) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null) {
                return 0;
            }
            if (layoutManager.canScrollVertically()) {
                int start = layoutManager.getPaddingTop();
                int end = layoutManager.getHeight() - layoutManager.getPaddingBottom();
                int viewStart = layoutManager.getDecoratedTop(view);
                int viewEnd = layoutManager.getDecoratedBottom(view);
                int center = (start + end) / 2;
                int viewCenter = (viewStart + viewEnd) / 2;
                return viewCenter - center;
            }
            return 0;
        }

        @Override
        protected int calculateTimeForDeceleration(int dx) {
            // Ignores dx and returns 60% of the duration with a 50 ms floor, e.g. 700 ms gives 420
            // ms; onTargetFound uses this as the time for the whole final move.
            return Math.max(50, Math.min((int) (durationMs * 0.6f), durationMs));
        }

        /**
         * Used while the target is not yet laid out: the parent's per-pixel time for the distance,
         * capped at durationMs, and 0 when there is no distance.
         */
        @Override
        protected int calculateTimeForScrolling(int dx) {
            int absDistance = Math.abs(dx);
            if (absDistance == 0) {
                return 0;
            }
            int calculatedTime = super.calculateTimeForScrolling(absDistance);
            return Math.min(calculatedTime, durationMs);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            // Scrolling by these offsets brings the target's centre onto the list's centre; only
            // the offset on the scrolling axis is non-zero.
            int dx = getHorizontalOffset(targetView);
            int dy = getVerticalOffset(targetView);
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            int time = calculateTimeForDeceleration(distance);
            if (time <= 0) {
                time = Math.max(50, durationMs / 2);
            }
            action.update(dx, dy, time, interpolator);
        }
    }
}
