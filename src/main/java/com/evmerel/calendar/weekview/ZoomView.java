/*
 * Sends every touch to a pinch-scale detector whose callbacks forward to the WeekViewFragment.
 * While a scale gesture is active, touches are not passed to child views. scaleDetector is created
 * only in bindFragment, so that must run before the first touch arrives.
 */
package com.evmerel.calendar.weekview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import app.analytics.VcdTracker;
import app.util.CalLog;

public class ZoomView extends RelativeLayout {

    private Activity activity;

    private ScaleGestureDetector scaleDetector;

    private boolean scaling;

    private WeekViewFragment weekFragment;

    private int initialValue;

    public ZoomView(Context context,
                    AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomView(Context context,
                    AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those during a scale, so it can detect when the
        // gesture ends.
        scaleDetector.onTouchEvent(ev);
        // While scaling, children receive no touches and the event is reported as not handled.
        if (scaling) {
            return false;
        }
        // Exceptions thrown while children handle the touch are logged and the event is reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            CalLog.error("ZoomView", "dispatchTouchEvent", e);
            return false;
        }
    }

    public void bindFragment(WeekViewFragment pageActivity) {
        activity = pageActivity.getActivity();
        weekFragment = pageActivity;
        scaleDetector = new ScaleGestureDetector(
                getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                weekFragment.onScale(detector);
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                weekFragment.onScaleBegin(detector);
                // Read after the fragment's onScaleBegin, as the baseline for comparison in
                // onScaleEnd.
                initialValue = weekFragment.getCellHeight();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
                weekFragment.onScaleEnd(detector);
                int afterValue = weekFragment.getCellHeight();
                // Report the zoom direction: 1 for smaller cells, 2 for larger cells
                if (initialValue != afterValue) {
                    // Nothing is reported when the cell height ends where it started.
                    VcdTracker.getInstance(activity)
                            .reportType064_233(
                                    String.valueOf(initialValue > afterValue ? 1 : 2));
                }
            }
        });
    }
}
