/*
 * Passes every touch to an optional GestureDetectorCompat while the week is shown, then dispatches
 * it to the children as usual.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

public class MonthDisplayRelativeLayout extends FrameLayout {
    private GestureDetectorCompat gestureDetector;

    private boolean isShowWeek;

    public MonthDisplayRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isShowWeek = false;
    }

    public MonthDisplayRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isShowWeek = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        GestureDetectorCompat detector = this.gestureDetector;
        if (detector != null && this.isShowWeek) {
            // The detector only observes; its result is ignored, so children receive the event
            // whatever it detects.
            detector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setIsShowWeek(boolean isShowWeek) {
        this.isShowWeek = isShowWeek;
    }
}
