package animation;

import android.animation.TimeInterpolator;

/**
 * A spring as an animation curve: the value starts at startValue with initialVelocity (per second)
 * and is pulled to endValue by a spring that takes about `response` seconds per swing, damped by
 * dampingRatio (1 settles without overshoot, below 1 overshoots). The animation lasts until the
 * spring stays within the threshold (a share of the distance) of its end; as an interpolator it
 * maps the animation's fraction to the spring's progress from start (0) to end (1).
 */
public class AnimationParams implements TimeInterpolator {
    /** The smallest settle threshold: closer than this the spring shows no movement. */
    private static final float MIN_THRESHOLD = 0.001f;

    private final float startValue;
    private final float endValue;
    private final float response;
    private final float initialVelocity;
    private final float dampingRatio;
    private float duration;

    public AnimationParams(float startValue, float endValue, float response, float initialVelocity, float dampingRatio) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.response = response;
        this.initialVelocity = initialVelocity;
        this.dampingRatio = dampingRatio;
        setThreshold(MIN_THRESHOLD);
    }

    /** Also works out the duration: when the spring's envelope has come within the threshold. */
    public void setThreshold(float threshold) {
        double omega = 2 * Math.PI / response;
        double decay = Math.min(dampingRatio, 1) * omega;
        double limit = Math.max(threshold, MIN_THRESHOLD);
        double t = 0;
        while (t < 10 && Math.exp(-decay * t) * (1 + omega * t) > limit) {
            t += 0.001;
        }
        duration = (float) (t * 1000);
    }

    /** The distance from the end, as a share of the whole distance, at t seconds. */
    private double offset(double t) {
        double omega = 2 * Math.PI / response;
        double distance = endValue - startValue;
        double v0 = distance == 0 ? 0 : initialVelocity / distance;
        if (dampingRatio >= 1) {
            return Math.exp(-omega * t) * (1 + (omega - v0) * t);
        }
        double damped = omega * Math.sqrt(1 - dampingRatio * dampingRatio);
        return Math.exp(-dampingRatio * omega * t)
                * (Math.cos(damped * t) + (dampingRatio * omega - v0) / damped * Math.sin(damped * t));
    }

    /** In milliseconds. */
    public float getDuration() {
        return duration;
    }

    @Override
    public float getInterpolation(float input) {
        return input >= 1f ? 1f : (float) (1 - offset(input * duration / 1000.0));
    }
}
