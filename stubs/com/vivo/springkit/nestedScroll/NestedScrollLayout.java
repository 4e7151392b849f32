package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import nestedscroll.NestedScrollCallback;

// Stand-in for the outside spring scroll library (com.vivo.springkit.nestedScroll), which no registry serves: only the
// members callers use. A linear layout around a scrolling child that tells its listener when the child scrolls. It has no
// spring over-scroll: the child scrolls as it does by itself.
public class NestedScrollLayout extends LinearLayout {
    private NestedScrollCallback nestedListener;
    private boolean topOverScrollEnable = true;
    private boolean isViewPager;
    private boolean isDisplacement = true;

    public NestedScrollLayout(Context context) {
        this(context, null);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The spring library flings a pager through this helper; without spring over-scroll the
     * pager's own snapping stays in charge.
     */
    public void setVivoPagerSnapHelper(androidx.recyclerview.widget.VivoPagerSnapHelper snapHelper) {
    }

    public void setNestedListener(NestedScrollCallback listener) {
        nestedListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            listen(getChildAt(i));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        listen(child);
    }

    private void listen(View child) {
        child.setOnScrollChangeListener(nestedListener == null ? null : (v, x, y, oldX, oldY) -> nestedListener.onNestedScroll(v, x, y, oldX, oldY));
    }

    public int getChildBottomPadding() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getPaddingBottom();
    }

    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollEnable = enable;
    }

    public void setIsViewPager(boolean viewPager) {
        isViewPager = viewPager;
    }

    public void setIsDisplacement(boolean displacement) {
        isDisplacement = displacement;
    }
}
