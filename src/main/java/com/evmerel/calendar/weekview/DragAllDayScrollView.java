/*
 * Keeps the cross-day scroll view of the fragment's current event view at this view's vertical
 * scroll position. setWeekViewFragment must be called before the first scroll change, since
 * onScrollChanged uses the fragment without a check.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class DragAllDayScrollView extends NestedScrollView {
    private WeekViewFragment weekViewFragment;

    public DragAllDayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAllDayScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        weekViewFragment.getCurrentEventView().getCrossDayScrollView().setScrollY(t);
    }

    public void setWeekViewFragment(WeekViewFragment fragment) {
        weekViewFragment = fragment;
    }
}
