package com.evmerel.calendar.month;

import android.graphics.Canvas;

/**
 * Week view that draws like its BoxWeekView parent.
 */
public class WeatherWeekView extends BoxWeekView {

    /**
     * All three BoxWeekView constructor arguments are null.
     */
    protected WeatherWeekView() {
        super(null, null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
