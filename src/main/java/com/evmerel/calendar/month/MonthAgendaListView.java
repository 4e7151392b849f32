/*
 * Shows the month's agenda in a FilletVRecyclerView and lets its host watch and block touches.
 * Touches reach the GestureDetector only for monthViewType 1 or 2 with the week shown. A
 * CalScrollListener can then claim a whole event.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evmerel.calendar.view.FilletVRecyclerView;

public class MonthAgendaListView extends FilletVRecyclerView {
    private GestureDetector gestureDetector;
    private CalScrollListener calScrollListener;
    private int monthViewType;

    private boolean isShowWeek;

    public interface CalScrollListener {
        /**
         * Returning true makes the list swallow the event instead of handling it.
         */
        boolean shouldInterceptTouch();
    }

    public MonthAgendaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.monthViewType = 0;
        this.isShowWeek = false;
    }

    public MonthAgendaListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.monthViewType = 0;
        this.isShowWeek = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.gestureDetector != null) {
            int i = this.monthViewType;
            // The detector only observes; its result is ignored, so the event still continues
            // below.
            if ((i == 1 || i == 2) && this.isShowWeek) {
                this.gestureDetector.onTouchEvent(ev);
            }
        }
        CalScrollListener calScrollListener = this.calScrollListener;
        // A claimed event still reaches the detector first, but never the list's own scrolling.
        if (calScrollListener != null && calScrollListener.shouldInterceptTouch()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCalScrollListener(CalScrollListener calScrollListener) {
        this.calScrollListener = calScrollListener;
    }

    public void setDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public void setIsShowWeek(boolean isShowWeek) {
        this.isShowWeek = isShowWeek;
    }

    public void setMonthViewType(int monthViewType) {
        this.monthViewType = monthViewType;
    }
}
