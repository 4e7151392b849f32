/*
 * Provides shared interpolator instances and float interpolation helpers for animations. lerp
 * computes a straight-line value between two ends. mapRangeClamped turns an input position into a
 * progress fraction and passes it to lerp. lerpWithInterpolator first reshapes the progress
 * through an optional interpolator and then calls lerp.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public abstract class AnimationUtils2 {

    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator LINEAR_OUT_INTERPOLATOR = new LinearInterpolator();
    /**
     * A cubic Bezier with control points (0.33, 0) and (0.67, 1) gives a symmetric curve that
     * starts slowly, speeds up and then slows to the end.
     */
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final TimeInterpolator LINEAR_IN_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator EASE_OUT_INTERPOLATOR = new android.view.animation.DecelerateInterpolator();
    public static final TimeInterpolator EASE_IN_INTERPOLATOR = new android.view.animation.AccelerateInterpolator();

    /**
     * Progress is not clamped: 0 gives startValue, 1 gives endValue, and values outside 0..1
     * extrapolate, e.g. lerp(10, 20, 1.5) = 10 + 1.5 * 10 = 25.
     */
    public static float lerp(float startValue, float endValue, float progress) {
        return startValue + (progress * (endValue - startValue));
    }

    /**
     * Maps {@code input} from the range {@code inputStart}..{@code inputEnd} onto
     * {@code startValue}..{@code endValue}. Inputs outside the range return the nearest end value.
     */
    public static float mapRangeClamped(
            float startValue,
            float endValue,
            float inputStart,
            float inputEnd,
            float input) {
        if (input < inputStart) {
            return startValue;
        }
        if (input > inputEnd) {
            return endValue;
        }

        // Inside the range the input becomes a 0..1 fraction; e.g. mapping input 15 from 10..20
        // onto 0..100 gives progress 0.5 and result 50.
        return lerp(
                startValue,
                endValue,
                (input - inputStart) / (inputEnd - inputStart));
    }

    public static float lerpWithInterpolator(
            float startValue,
            float endValue,
            float progress,
            TimeInterpolator interpolator) {
        // A null interpolator leaves the progress linear, so the result matches plain lerp.
        float interpolatedProgress = interpolator != null ? interpolator.getInterpolation(progress) : progress;
        return lerp(startValue, endValue, interpolatedProgress);
    }
}
