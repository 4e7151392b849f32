/*
 * Draws a scroll-bar track and thumb for an XYScrollView along one axis, scaling the thumb's
 * length and position from the ratio of viewport size to content size. The owner passes in the
 * scroll view with setScrollView and then calls showIfScrollable; after that,
 * onScrollPositionChanged recomputes the thumb on every scroll. Visibility is driven by alpha:
 * showThumb stops any running fade and posts showRunnable and hideRunnable to the view's queue. As
 * a result the bar fades in, stays for a while and fades out, unless new scrolling postpones the
 * fade-out. Orientation is read once from attributes and selects both the drawables and which
 * sizes are used.
 */
package com.evmerel.widget.ui.freescrollbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import app.widget2.WidgetLog;

/**
 * 自定义横向和纵向的滚动条
 */
@RemoteViews.RemoteView
public class FreeScrollBar extends View {
    // 1 纵向滚动条，否则横向
    private int orientation = 1;
    // 滚动条thumb最小长度
    private int minThumbLength = 0;
    // 滚动条thumb长度
    private int verticalThumbLength;
    // 滚动条开始位置
    private int verticalThumbOffset;
    // 滚动条thumb长度
    private int horizontalThumbLength;
    // 滚动条开始位置
    private int horizontalThumbOffset;
    // 控制透明度的渐变动画
    private ObjectAnimator fadeAnimator;
    // 滚动视图
    private XYScrollView mScrollView;
    private Drawable thumbDrawable;
    private Drawable trackDrawable;
    /**
     * Cached by onMeasure; onDraw uses it as the cross-axis size of a vertical bar, and viewHeight
     * plays the same role for a horizontal bar.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 渐隐的runnable
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            // Starts from the current alpha, so a fade interrupted part-way continues from where
            // it stopped without a jump.
            fadeAnimator =
                    ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", getAlpha(),
                            0f).setDuration(200);
            fadeAnimator.start();
        }
    };

    /**
     * 渐显的runnable
     */
    private Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            fadeAnimator =
                    ObjectAnimator.ofFloat(FreeScrollBar.this, "alpha", getAlpha(), 1f)
                            .setDuration(200);
            fadeAnimator.start();
        }
    };

    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FreeScrollBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Orientation must be read before initDrawables, which picks the vertical or horizontal
     * drawables from it.
     */
    public FreeScrollBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollBarAttrs, defStyleAttr, defStyleRes);
        try {
            // When the attribute is absent the default 1 is used, which selects the vertical bar.
            orientation = typedArray.getInteger(R.styleable.ScrollBarAttrs_scrollBarOrientation, 1);
        } catch (Exception e) {
            WidgetLog.warn("FreeScrollBar", "TypedArray exception " + e.getMessage());
        } finally {
            typedArray.recycle();
            WidgetLog.debug("FreeScrollBar", "scrollBarOrientation = " + orientation);
        }
        initDrawables();
    }

    private void initDrawables() {
        minThumbLength = getResources().getDimensionPixelSize(R.dimen.scrollbar_thumb_min_length);
        if (orientation == 1) {
            // 纵向滚动条
            thumbDrawable = getResources().getDrawable(R.drawable.event_scrollbar, null);
            trackDrawable = getResources().getDrawable(R.drawable.event_scrollbar_track, null);
        } else {
            // 横向滚动条
            thumbDrawable = getResources().getDrawable(R.drawable.event_scrollbar_horizontal, null);
            trackDrawable = getResources().getDrawable(R.drawable.event_scrollbar_track_horizontal, null);
        }
        // At construction this sets alpha to 1 and schedules the fade-out 1000 ms later.
        showThumb(false);
    }


    /**
     * 重置滚动条的透明值透明
     */
    private void scheduleHide(long delay) {
        // Removing the pending hide first means only the latest request counts, so each scroll
        // event pushes the fade-out further back.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delay);
    }

    /**
     * Expects root to have a first child. Example, vertical: viewport 400, content 1000, bar 200,
     * min length 20 gives a thumb of max(80, 20) = 80; at scrollY 300 the offset is (200 - 80) *
     * 300 / 600 = 60.
     */
    private void updateThumb(XYScrollView root, boolean show) {
        if (orientation == 1) {
            // 纵向滚动条
            int height = root.getMeasuredHeight();
            int child = root.getChildAt(0).getHeight();

            // When the content fits, the bar turns invisible and returns without touching alpha or
            // the pending fades.
            if (child <= height) {
                setVisibility(INVISIBLE);
                return;
            } else {
                setVisibility(VISIBLE);
            }

            int offset = root.getScrollY();
            verticalThumbLength = Math.max(getMeasuredHeight() * height / child, minThumbLength);
            verticalThumbOffset = (getMeasuredHeight() - verticalThumbLength) * offset
                    / (child - height);
            // Since the length is never below minThumbLength, these clamps matter only when the
            // offset runs past either end. At least minThumbLength pixels of thumb then stay on
            // the bar, at the top or at the bottom.
            verticalThumbOffset = Math.max(minThumbLength - verticalThumbLength, verticalThumbOffset);
            verticalThumbOffset = Math.min(getMeasuredHeight() - minThumbLength, verticalThumbOffset);
        } else {
            // 横向滚动条
            int width = root.getMeasuredWidth();
            int child = root.getChildAt(0).getWidth();

            if (child <= width) {
                setVisibility(INVISIBLE);
                return;
            } else {
                setVisibility(VISIBLE);
            }

            int offset = root.getScrollX();
            horizontalThumbLength = Math.max(getMeasuredWidth() * width / child, minThumbLength);
            horizontalThumbOffset = (getMeasuredWidth() - horizontalThumbLength) * offset / (child - width);
            horizontalThumbOffset = Math.max(minThumbLength - horizontalThumbLength, horizontalThumbOffset);
            horizontalThumbOffset = Math.min(getMeasuredWidth() - minThumbLength, horizontalThumbOffset);
        }

        showThumb(show);
        invalidate();
    }

    /**
     * Requires a first child; returns true only when the content is strictly taller than the
     * container.
     */
    public static boolean isVerticallyScrollable(ViewGroup root) {
        int height = root.getMeasuredHeight();
        int child = root.getChildAt(0).getHeight();
        return child > height;
    }

    public static boolean isHorizontallyScrollable(ViewGroup root) {
        int width = root.getMeasuredWidth();
        int child = root.getChildAt(0).getWidth();
        return child > width;
    }

    private void scheduleShow() {
        removeCallbacks(showRunnable);
        // Posted with no delay, so the fade-in starts on a later pass of the message loop and any
        // earlier pending fade-in is dropped.
        postDelayed(showRunnable, 0);
    }

    private void showThumb(boolean show) {
        // end() snaps a running fade to its final alpha before the new schedule takes over.
        if (fadeAnimator != null) {
            fadeAnimator.end();
            fadeAnimator.cancel();
        }
        // With show true, the fade-in starts at once and the fade-out 1200 ms later. Otherwise
        // alpha jumps to 1 and the fade-out follows 1000 ms later.
        long delay = 1000;
        if (show) {
            delay = 1200;
            scheduleShow();
        } else {
            // 直接设置透明度为1.f,立即显示滚动条
            FreeScrollBar.this.setAlpha(1.f);
        }
        scheduleHide(delay);
    }

    /**
     * 滚动位置改变时候调用
     */
    public void onScrollPositionChanged(View scrollView, int l, int t, int oldl, int oldt) {
        // The arguments are ignored; the stored scroll view is used, so setScrollView must have
        // been called first.
        updateThumb(mScrollView, false);
    }

    /**
     * 设置对应的滚动视图
     */
    public void setScrollView(XYScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * 当需要显示滚动条的时候，必须调用这个方法
     */
    public boolean showIfScrollable(ViewGroup root) {
        // The vertical case tests the stored scroll view and the horizontal case tests root, but
        // both update the thumb from the stored view. An orientation other than 0 or 1 always
        // returns false.
        if (orientation == 1) {
            // 纵向滚动条
            if (isVerticallyScrollable(mScrollView)) {
                updateThumb(mScrollView, true);
                return true;
            }
        } else if (orientation == 0) {
            // 横向滚动条
            if (isHorizontallyScrollable(root)) {
                updateThumb(mScrollView, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both ends are computed, but only the pair for the current orientation is used.
        int topEnd = verticalThumbOffset + verticalThumbLength;
        int leftEnd = horizontalThumbOffset + horizontalThumbLength;
        if (orientation == 1) {
            // 纵向滚动条
            trackDrawable.setBounds(0, 0, viewWidth, getMeasuredHeight());
            trackDrawable.draw(canvas);
            thumbDrawable.setBounds(0, verticalThumbOffset, viewWidth, topEnd);
        } else {
            // 横向滚动条
            trackDrawable.setBounds(0, 0, getMeasuredWidth(), viewHeight);
            trackDrawable.draw(canvas);
            thumbDrawable.setBounds(horizontalThumbOffset, 0, leftEnd, viewHeight);
        }
        thumbDrawable.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the measured size for onDraw's cross-axis bounds.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
