/*
 * A scroll container for the week grid that passes every vertical scroll offset to the fragment,
 * so the timeline and the drag view stay aligned. On release, it either creates the focused block
 * shown in the fragment's cross-hour popup or, for a short tap, shows the edit popup and dismisses
 * the cross-hour popup after a delay. setWeekViewFragment must be called before any scroll or
 * touch.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import com.evmerel.calendar.MainActivity;

public class DragScrollView extends NestedScrollView {

    private MainActivity mainActivity;

    private WeekViewFragment weekFragment;
    private ViewConfiguration viewConfig;
    private int touchSlop;//有效的滑动距离
    private long downTime;
    private float downX;
    private float downY;
    private final int tapTimeout = ViewConfiguration.getTapTimeout();
    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a MainActivity for the cast below.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        mainActivity = (MainActivity) context;
        viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        weekFragment.scrollToY(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // If the drag popup shows a focused block, any release here quick-creates it with type
            // -1 and the rounded column.
            if (weekFragment.getCrossHourPopup() != null && weekFragment.getCrossHourPopup().isShowing() && weekFragment.getCrossHourPopup().getCurrentEvent().getSecondEvent().hasFocus) {
                CrossHourEvent crossHourEvent = weekFragment.getCrossHourPopup().getCurrentEvent().getSecondEvent();
                weekFragment.createQuickEvent(-1, crossHourEvent.startMinute, crossHourEvent.endMinute, Math.round(crossHourEvent.spacing / weekFragment.getCrossHourPopup().getCrossHourEventView().getEventPaintConfiguration().startScale));
            } else if (Math.abs(downX - event.getX()) <= touchSlop && Math.abs(downY - event.getY()) <= touchSlop && System.currentTimeMillis() - downTime <= tapTimeout * 2) {
                weekFragment.showEditPopup(false);
                weekFragment.dismissCrossHourPopupDelayed();
            }
        }
        // Every event is still passed to NestedScrollView, so scrolling works alongside the checks
        // above.
        return super.onTouchEvent(event);
    }

    public void setWeekViewFragment(WeekViewFragment weekViewFragment) {
        this.weekFragment = weekViewFragment;
    }
}
