/*
 * RecyclerView whose touch handling a CalScrollListener can switch off. While shouldInterceptTouch
 * returns true, onTouchEvent consumes each event and the list does not scroll.
 */
package com.evmerel.calendar.view;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.recyclerview.VRecyclerView;

public class CustomRecycleView extends VRecyclerView {
    private CalScrollListener scrollListener;

    public interface CalScrollListener {
        boolean shouldInterceptTouch();
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        CalScrollListener calScrollListener = this.scrollListener;
        // The listener is asked on every event, so it can block part of a gesture. With no
        // listener set, events go to VRecyclerView unchanged.
        if (calScrollListener != null && calScrollListener.shouldInterceptTouch()) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setCalScrollListener(CalScrollListener calScrollListener) {
        this.scrollListener = calScrollListener;
    }
}
