/*
 * Shared easing curves and timing values for the search card animations. Each interpolator is a
 * cubic Bézier curve from (0,0) to (1,1), set by its two control points and created once as a
 * static constant.
 */
package com.torviria.widget.searchcard;

import android.view.animation.PathInterpolator;

public abstract class AnimationConstants {

    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f);

    public static final PathInterpolator emphasizedInterpolator = new PathInterpolator(0.30f, 0.00f, 0.30f, 1.00f);

    public static final PathInterpolator easeInInterpolator = new PathInterpolator(0.30f, 0.00f, 0.67f, 1.00f);

    public static final PathInterpolator smoothInterpolator = new PathInterpolator(0.35f, 0.00f, 0.34f, 1.00f);

    public static final PathInterpolator sharpInterpolator = new PathInterpolator(0.66f, 0.00f, 0.65f, 1.00f);

    /**
     * Has the same control points as emphasizedInterpolator, so both give an identical curve.
     */
    public static final PathInterpolator emphasizedAltInterpolator = new PathInterpolator(0.30f, 0.00f, 0.30f, 1.00f);

    //动画时长
    public static int durationSlow = 350; // slow

    /**
     * These duration fields are not final, so an assignment from any caller changes them for every
     * later reader.
     */
    public static int durationFast = 200;// fast

    public static int durationMid = 333;//mid
}
