/*
 * Describes one animation segment: a start and an end value, with either a single interpolator or
 * separate x and y interpolators, placed between startFrame and endFrame. Frames are converted
 * lazily into progress, a fraction of the composition's duration measured from its start frame,
 * and cached on first use. Numeric start and end values are also unboxed once and cached. A
 * keyframe built without a composition always spans progress 0 to 1.
 */
package keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {
    private float endProgress;
    // Sentinel values marking the cached float/int values as not yet read
    private float endValueFloat = -3.9876458E6f;
    private int endValueInt = 784923401;
    private final LottieComposition composition;
    /**
     * A null endFrame makes the segment end at progress 1.0.
     */
    public Float endFrame;
    public Object endValue;
    public PointF endPathPoint;
    public final Interpolator interpolator;
    public final float startFrame;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final Object startValue;

    private float startProgress;
    /**
     * Start-value caches use the same sentinels as the end-value caches. A real value equal to a
     * sentinel is simply re-read on each call.
     */
    private float startValueFloat = -3.9876458E6f;
    private int startValueInt = 784923401;

    public PointF startPathPoint;

    public Keyframe(LottieComposition lottieComposition, Object startValue, Object endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        // Float.MIN_VALUE, the smallest positive float, marks a progress value as not yet
        // computed.
        startProgress = Float.MIN_VALUE;
        endProgress = Float.MIN_VALUE;
        startPathPoint = null;
        endPathPoint = null;
        composition = lottieComposition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        xInterpolator = null;
        yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition lottieComposition, Object startValue, Object endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        startProgress = Float.MIN_VALUE;
        endProgress = Float.MIN_VALUE;
        startPathPoint = null;
        endPathPoint = null;
        composition = lottieComposition;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition lottieComposition, Object startValue, Object endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        startProgress = Float.MIN_VALUE;
        endProgress = Float.MIN_VALUE;
        startPathPoint = null;
        endPathPoint = null;
        composition = lottieComposition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constant-value keyframe: with no composition, its progress range is always [0, 1).
     */
    public Keyframe(Object obj) {
        startProgress = Float.MIN_VALUE;
        endProgress = Float.MIN_VALUE;
        startPathPoint = null;
        endPathPoint = null;
        composition = null;
        startValue = obj;
        endValue = obj;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: a progress exactly equal to the end belongs to the next keyframe. With
     * start 0.25 and end 0.5, an input of 0.5 returns false.
     */
    public boolean containsProgress(float f) {
        return f >= getStartProgress() && f < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1.0f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1.0f;
            } else {
                // End progress builds on start progress, so it includes the composition's start
                // offset. With composition start frame 0, a duration of 100 frames, startFrame 25
                // and endFrame 50, the result is 0.25 + 25/100 = 0.5.
                endProgress = getStartProgress() + ((endFrame - startFrame) / composition.getDurationFrames());
            }
        }
        return endProgress;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E6f) {
            // Throws if endValue is not a Float, or if it is null when unboxed; the same applies
            // to the other typed getters.
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0.0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // With composition start frame 10, a duration of 100 frames and startFrame 35, the
            // result is (35 - 10) / 100 = 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E6f) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    /**
     * Always true for keyframes made by the single-value constructor.
     */
    public boolean hasNoInterpolator() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
