/*
 * Checks that the scale button accepts the platform's linear interpolator resource for both press
 * animations through layout attributes, with animation on and anim type 1. A touch down then
 * shrinks it to 0.95 of its size once the main looper has advanced 300 ms.
 */
package com.vivo.common.widget.button;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VAnimScaleButtonTest {

    /** A layout that gives the press animations the platform's linear interpolator builds the button, and a press scales it. */
    @Test
    public void aLinearInterpolatorFromTheLayoutAnimatesThePress() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.interpolatorDown, "@android:anim/linear_interpolator")
                .addAttribute(R.attr.interpolatorUp, "@android:anim/linear_interpolator")
                .addAttribute(R.attr.enableAnim, "true")
                .addAttribute(R.attr.animType, "1")
                .build();
        VAnimScaleButton button = new VAnimScaleButton(RuntimeEnvironment.getApplication(), attrs);

        // Down time and event time are both now, and the touch lands at point (5, 5) with no meta
        // state.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper 300 ms lets the press animation reach its end value before the
        // scale is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertEquals(0.95f, button.getScaleX(), 0.001f);
    }
}
