/*
 * Turns a RecyclerView into a one-page-at-a-time pager whose pages are each exactly one view width
 * (or height) long. ScrollListener sums every scroll delta into scrollOffsetX/Y, and all page math
 * divides that offset by the view size. Touch handling caps a drag at one page from where it began
 * and on release calls snapToPage, which hands a target page to scrollToPosition; that animates
 * the offset with scrollAnimator, whose frames call scrollBy and whose end or cancel reports the
 * page to pageChangeListener. The offsets also drive the optional Indicator and scale effect.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.widget2.WidgetLog;

public class WidgetPagedRecycleView extends RecyclerView {
    /**
     * Cubic curve shaping every snap animation started by scrollToPosition.
     */
    public static final PathInterpolator scrollInterpolator = new PathInterpolator(0.09F, 0.3F, 0.25F, 1.0F);
    public int touchSlop;
    public PageChangeListener pageChangeListener;
    public float touchDownX;
    public float touchDownY;
    public float lastTouchX;
    /**
     * Running sum of every dx reported to onScrolled; page i starts at i * getWidth(), so
     * getPageIndex, snapToPage and the touch cap all read this value.
     */
    public int scrollOffsetX = 0;
    public int scrollOffsetY = 0;
    /**
     * Offset at ACTION_DOWN; snapToPage compares it with the current offset to tell a forward drag
     * from a backward one.
     */
    public int scrollStartX;
    public int orientation = RecyclerView.HORIZONTAL;
    public ValueAnimator scrollAnimator;
    public Indicator indicator;
    /**
     * Page the current gesture started on; ACTION_MOVE keeps the offset within one page on either
     * side of it.
     */
    public int startPageIndex;
    public ScrollEffect scrollEffect;
    public boolean settling;

    public enum ScrollEffect {
        SCROLL_EFFECT_NONE,
        SCROLL_EFFECT_SCALE
    }

    public WidgetPagedRecycleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetPagedRecycleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        settling = false;
        // scrollToPosition sets fresh start and end values before each start it makes.
        scrollAnimator = ValueAnimator.ofInt(1, 1);
        scrollAnimator.setDuration(300);
        AnimationListener listener = new AnimationListener();
        scrollAnimator.setInterpolator(scrollInterpolator);
        scrollAnimator.addUpdateListener(listener);
        // One object takes both the frames and the end/cancel callbacks, sharing its cancelled
        // flag between them.
        scrollAnimator.addListener(listener);
        addOnScrollListener(new ScrollListener());
        // With this listener RecyclerView's own fling doesn't run; FlingListener consumes every
        // non-zero fling.
        setOnFlingListener(new FlingListener());
    }

    /**
     * Shrinks the two pages around the offset toward 0.9 and grows them back to 1.0 as they line
     * up. Example: width 1000 and offset 1300 give page 1 and remainder 300, so the next page is
     * 0.93 and page 1 is 0.97; on an exact boundary the current page is 1.0 and the next 0.9.
     */
    private void scaleItems(int offset) {
        int width = getWidth();
        float alphaPercent = offset % width;
        int currentPage = offset / width;

        // right item
        RecyclerView.ViewHolder nextViewHolder = findViewHolderForAdapterPosition(currentPage + 1);
        if (nextViewHolder != null) {
            View nextChild = nextViewHolder.itemView;
            float scale = 0.9f + alphaPercent * 0.1f / width;
            nextChild.setScaleX(scale);
            nextChild.setScaleY(scale);
        }

        // left item
        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(currentPage);
        if (viewHolder != null) {
            View child = viewHolder.itemView;
            float scale = 0.9f + (width - alphaPercent) * 0.1f / width;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Chooses the page to settle on with a one-third threshold. A forward drag (offset grew) moves
     * on once more than a third of the next page shows; a backward drag or no movement keeps the
     * next page only if at most a third of it is left to reveal. Width 900: start 900, now 1250
     * gives -350 and remainder 350 > 300, so page 2; start 1800, now 1650 leaves 150, so page 2
     * again.
     */
    private void snapToPage() {
        float scrollDistanceX = scrollStartX - scrollOffsetX;
        int width = getWidth();
        int threshold = width / 3;
        int startPage = scrollOffsetX / width;
        int pageOffset = scrollOffsetX % width;
        WidgetLog.debug("WidgetPagedRecycleView", "mScrollStartDistanceX " + scrollStartX + "mScrollDistanceX " + scrollOffsetX +
                "scrollDistanceX " + scrollDistanceX + " currentPosition " + startPage);
        if ((scrollDistanceX < 0 && pageOffset > threshold) || (scrollDistanceX >= 0 && (width - pageOffset) <= threshold)) {
            startPage++;
        }
        // Goes through the animated override below rather than an instant jump.
        scrollToPosition(startPage);
    }

    /**
     * Floors the offset to a page number along the scroll axis; before layout gives a zero size it
     * returns 0 instead of dividing by zero.
     */
    public int getPageIndex() {
        if (getHeight() != 0 && getWidth() != 0) {
            int offset;
            int dimen;
            if (orientation == RecyclerView.HORIZONTAL) {
                offset = scrollOffsetX;
                dimen = getWidth();
            } else {
                offset = scrollOffsetY;
                dimen = getHeight();
            }
            int index = offset / dimen;
            WidgetLog.debug("WidgetPagedRecycleView", "getPageIndex" + scrollOffsetX);
            return index;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Without children there is nothing to page, so RecyclerView handles the event unchanged.
        if (getChildCount() == 0) {
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                WidgetLog.debug("WidgetPagedRecycleView", "onTouchEvent ACTION_DOWN e.getSource()" + e.getSource());
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                scrollStartX = scrollOffsetX;
                startPageIndex = getPageIndex();
                // Touching during a snap stops it, and the cancel callback reports the page and
                // stops the scroll. If the snap had passed half a page, the gesture counts from
                // the next page: width 1000 and offset 1600 give page 2, not 1.
                if (scrollAnimator.isRunning()) {
                    scrollAnimator.cancel();
                    if (scrollOffsetX % getWidth() > getWidth() / 2) {
                        startPageIndex++;
                    }
                }
                lastTouchX = touchDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative dx moves toward higher offsets. When the move would pass the start of
                // the page after startPageIndex, the event's x is rewritten so RecyclerView's drag
                // ends exactly on that boundary. Example: width 1000, start page 0, offset 900,
                // last x 500, new x 350: the gap -100 exceeds -150, so x becomes 400 and the
                // offset stops at 1000.
                float distanceX = x - lastTouchX;
                if (distanceX < 0){
                    int nextPageStartX = (startPageIndex + 1) * getWidth();
                    if ((scrollOffsetX - nextPageStartX) > distanceX || (scrollOffsetX == nextPageStartX)){
                        e.setLocation((scrollOffsetX - nextPageStartX + lastTouchX), 0);
                    }
                }

                if (distanceX > 0){
                    // Mirror of the check above for positive dx, capping the drag at the start of
                    // the page before startPageIndex.
                    int nextPageStartX = (startPageIndex - 1) * getWidth();
                    if ((scrollOffsetX - nextPageStartX) < distanceX || (scrollOffsetX == nextPageStartX)){
                        e.setLocation((scrollOffsetX - nextPageStartX + lastTouchX), 0);
                    }
                }
                // Reads the rewritten x, so the next delta is measured from the capped point and
                // the extra finger travel is dropped.
                lastTouchX = e.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                WidgetLog.debug("WidgetPagedRecycleView", "onTouchEvent ACTION_CANCEL e.getSource()" + e.getSource());
                // falls through to the ACTION_UP handling
            case MotionEvent.ACTION_UP:
                float dx = x - touchDownX;
                float dy = y - touchDownY;
                touchDownX = 0;
                touchDownY = 0;
                // A tap is consumed as is, unless it stopped a snap part-way; then the snap below
                // finishes it.
                if (dx > -(float)touchSlop && dx < (float)touchSlop && (scrollOffsetX % getWidth()) == 0) {
                    return true;
                } else if (Math.abs(dy) < Math.abs(dx)) {
                    snapToPage();
                    WidgetLog.debug("WidgetPagedRecycleView", "ACTION_UP mScrollDistanceX" + scrollOffsetX + " mScrollDistanceY" +
                            scrollOffsetY + " dx" + dx + " dy" + dy);
                } else {
                    // A mostly vertical release snaps only when left between pages, reports the
                    // page under the current offset at once and is consumed here without reaching
                    // RecyclerView.
                    if ((scrollOffsetX != 0 || scrollOffsetY != 0) && (scrollOffsetX % getWidth()) != 0) {
                        snapToPage();
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(getPageIndex());
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void scrollToPosition(int position) {
        // Returns quietly when called before init() has created the animator.
        if (scrollAnimator == null) {
            return;
        }
        int scrollDistance = orientation == RecyclerView.VERTICAL ? scrollOffsetY : scrollOffsetX;
        // Example: width 900, position 2 and offset 1250 animate from 1250 to 1800 over 300 ms;
        // already at 1800, nothing animates and the page is reported at once.
        int finalDistance = position * (orientation == RecyclerView.HORIZONTAL ? getWidth() : getHeight());
        if (scrollDistance != finalDistance) {
            scrollAnimator.setIntValues(scrollDistance, finalDistance);
            scrollAnimator.start();
        } else if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(getPageIndex());
        }
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    private class AnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        private boolean cancelled;

        private AnimationListener() {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // ValueAnimator.cancel() calls onAnimationEnd after this, so the end callback skips
            // reporting the page after a cancel.
            super.onAnimationCancel(animator);
            cancelled = true;
            if (pageChangeListener != null) {
                // The page is the floor of the offset where the animation stopped, so a snap cut
                // short before reaching its target reports the earlier page.
                int pageIndex = getPageIndex();
                WidgetLog.debug("WidgetPagedRecycleView", "mOffsetX" + scrollOffsetX + "pageIndex" + pageIndex + "mRecyclerView.getChildCount()" +
                        getChildCount());
                pageChangeListener.onPageSelected(pageIndex);
            }
            stopScroll();
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            boolean wasCancelled = cancelled;
            // Cleared here so the next snap reports its end normally.
            cancelled = false;
            if (pageChangeListener != null && !wasCancelled) {
                int pageIndex = getPageIndex();
                WidgetLog.debug("WidgetPagedRecycleView", "mOffsetX" + scrollOffsetX + "pageIndex" + pageIndex + "mRecyclerView.getChildCount()" +
                        getChildCount());
                pageChangeListener.onPageSelected(pageIndex);
            }
            // stopScroll also halts any scroll RecyclerView itself still has running.
            stopScroll();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int intValue = (Integer) animator.getAnimatedValue();
            if (orientation == RecyclerView.HORIZONTAL) {
                // Each frame scrolls by the gap between the animated value and the tracked offset;
                // onScrolled then adds that gap back, so the offset follows the animation and
                // lands on the end value.
                scrollBy(intValue - scrollOffsetX, 0);
            } else {
                scrollBy(0, intValue - scrollOffsetY);
            }
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        private ScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll, dragged or animated, updates the offsets here before the indicator and
            // scale effect read them.
            scrollOffsetX += dx;
            scrollOffsetY += dy;
            if (indicator != null) {
                indicator.onPageScrolled(scrollOffsetX, getWidth());
            }
            if (scrollEffect == ScrollEffect.SCROLL_EFFECT_SCALE) {
                scaleItems(scrollOffsetX);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    private class FlingListener extends RecyclerView.OnFlingListener {
        private FlingListener() {
        }

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Zero velocity returns false so RecyclerView treats the fling as not handled.
            if (velocityX == 0 && velocityY == 0) {
                return false;
            }

            int currentPage = getPageIndex();
            // Only flings faster than 1200 pixels per second move pages: a positive one, toward
            // higher offsets, targets the page after the floored index, and a negative one targets
            // the floored page itself, the start of a partly shown page. Slower flings are
            // consumed without action, leaving the snap chosen on release.
            if (Math.abs(velocityX) > 1200){
                if (velocityX > 0){
                    currentPage++;
                }
                scrollToPosition(currentPage);
            }
            return true;
        }
    }

    /**
     * With null or SCROLL_EFFECT_NONE, items keep whatever scale they last had.
     */
    public void setScrollEffect(ScrollEffect scrollEffect) {
        this.scrollEffect = scrollEffect;
    }
}
