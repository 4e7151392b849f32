/*
 * Touch callback shaped like View.OnTouchListener; returns whether the event was consumed.
 */
package com.evmerel.calendar.vsideslip;

import android.view.MotionEvent;
import android.view.View;

public interface SlipTouchListener {
    boolean onTouch(View v, MotionEvent event);
}
