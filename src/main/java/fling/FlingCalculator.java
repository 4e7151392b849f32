/*
 * Estimates how long a fling lasts and how far it travels, treating speed as decaying
 * exponentially, v(t) = v0·e^(-friction·t), until it falls to a threshold. configure must run
 * first; the duration getters store seconds in a field that getDistance then reads, so call one of
 * them before it. Spline variants use a fixed stronger decay for slow flings and otherwise shift
 * the plain result by fixed constants.
 */
package fling;

import app.util.CalLog;

public class FlingCalculator {
    private float minVelocity = Float.MIN_VALUE;
    private float startVelocity = Float.MIN_VALUE;
    private float startPosition = 0F;

    private float duration;
    private float distance;

    private float friction = 2.200F;
    /**
     * Until configure runs this is 0, so every distance comes out 0.
     */
    private float sign;

    private float getSplineStrength() {
        return 3.2f;
    }

    private float getSplineOffset() {
        return 1.157f;
    }

    private float getSplineDistanceOffset() {
        return 557.0f * sign;
    }

    private float getSplineFlingDuration() {
        return Math.abs((float) (Math.log(minVelocity / 2000.0) / friction));
    }


    private float getSplineFlingDistance() {
        return sign * (float) ((2000.0 / -friction) * (Math.exp(-friction * getSplineFlingDuration()) - 1.0D));
    }

    public float getDuration() {
        if (startVelocity == 0.f) {
            CalLog.warn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.f;
        }

        if (friction == 0.f) {
            CalLog.warn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.f;
        }

        // Solves v0·e^(-f·t) = minVelocity for t; abs keeps it positive. E.g. v0 4000, threshold
        // 50, friction 2.2: ln(50/4000)/2.2 ≈ -1.992, giving 1992 ms.
        duration = Math.abs((float) (Math.log(minVelocity / startVelocity) / friction));
        return duration * 1000L;
    }

    public float getDistance() {
        if (startVelocity == 0.f) {
            CalLog.warn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.f;
        }

        if (friction == 0.f) {
            CalLog.warn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.f;
        }

        // Reads the seconds left in duration by the last duration getter; before any has run it is
        // 0, and so is the distance.
        distance = getDistanceAtTime(duration);

        return distance;
    }

    public float getSplineDuration() {
        if (startVelocity == 0.f) {
            CalLog.warn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.f;
        }

        if (friction == 0.f) {
            CalLog.warn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.f;
        }

        float differentialLossCoeff = getSplineStrength();
        // Below a start speed of 2000, and when the fixed 3.2 decay exceeds friction, that
        // stronger decay alone sets the time; otherwise the plain time is shifted by the time of a
        // 2000-speed fling and a fixed offset.
        if (startVelocity < 2000L && differentialLossCoeff > friction) {
            duration = Math.abs((float) (Math.log(minVelocity / startVelocity) / differentialLossCoeff));
        } else {
            duration = Math.abs((float) (Math.log(minVelocity / startVelocity) / friction));
            duration = duration - getSplineFlingDuration() + getSplineOffset();
        }

        return duration * 1000L;
    }

    public float getSplineDistance() {
        if (startVelocity == 0.f) {
            CalLog.warn("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            return 0.f;
        }

        if (friction == 0.f) {
            CalLog.warn("FlingEstimateUtils", "Friction shouldn't be 0");
            return 0.f;
        }

        float differentialLossCoeff = getSplineStrength();
        if (startVelocity < 2000L && differentialLossCoeff > friction) {
            // Both branches call getDuration, which also overwrites the duration field with the
            // plain friction-based seconds.
            distance = getDistanceWithSpline(getDuration() / 1000L, differentialLossCoeff);
        } else {
            distance = getDistanceAtTime(getDuration() / 1000L);
            distance = distance - getSplineFlingDistance() + getSplineDistanceOffset();
        }

        return distance;
    }

    /**
     * Compute the distance at a given time
     *
     * @param time time spent in fling
     * @return computed distance
     */
    public float getDistanceAtTime(float time) {


        // Integral of the decaying speed, v0/f·(1 - e^(-f·t)), signed by direction: v0 4000, f
        // 2.2, t 1.992 gives about 1818 × 0.9875 ≈ 1795.
        return sign * (float) ((startVelocity / -friction) * (Math.exp(-friction * time) - 1.0));
    }

    /**
     * Compute the distance for a given duration and spline settings
     *
     * @param durationInSec    time spent flinging
     * @param differentialLoss spline force taken into account
     * @return computed distance
     */
    public float getDistanceWithSpline(float durationInSec, float differentialLoss) {
        return sign * (float) ((startVelocity / -differentialLoss) * (Math.exp(-differentialLoss * durationInSec) - 1.0));
    }

    public void configure(float startPosition, float velocityInPixPerSecond, float threshold, float friction) {
        this.minVelocity = threshold;
        // Speed is kept as a magnitude with its direction in sign, so the formulas work on
        // positive values.
        this.startVelocity = Math.abs(velocityInPixPerSecond);
        this.friction = friction;
        this.sign = Math.signum(velocityInPixPerSecond);
        this.startPosition = startPosition;
    }
}
