/*
 * Animates a two-axis scroll position, either as a timed scroll interpolated over a fixed duration
 * or as physics-driven flings, positioning moves and spring-backs run by a spring simulation on
 * each axis. The outer class holds the shared mode (0 for timed scrolls, 1 for physics). It boosts
 * repeated same-direction flings ("flywheel"), clamps velocities and hands each request to one
 * AxisScroller per axis. Callers start a motion with fling, startScroll, springBack or
 * startPositioning, then call computeScrollOffset once per frame and read getCurrX/getCurrY until
 * it returns false. Spring configs and tuning values are static, so every instance shares them.
 */
package app.overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.SoftReference;

import app.widget.compat.AnimConfig;
import app.log.LogHelper;
import spring.FlingSolver;
import spring.SplineSpringSolver;
import spring.SpringConfig;
import spring.SpringDynamics;
import app.util.CalLog;
import widget2.PropertyUtils;

public class ReboundOverScroller {

    private static final String TAG = "ReboundOverScroller";

    /**
     * Static and shared by every instance; loadProperties overwrites it from a system property
     * each time a scroller is constructed.
     */
    public static int thresholdFlingVelocity = 24000;
    public static int thresholdFlywheelVelocity = 30000;
    /**
     * Gates clampVelocity; loadProperties forces it back to true on every construction.
     */
    public static boolean clampEnabled = true;
    /**
     * Chosen by the single-argument constructor, and decides which default loadProperties uses for
     * thresholdFlingVelocity.
     */
    public static boolean defaultFlywheel = true;

    /**
     * Passed as the friction to every SpringDynamics setup and to the fling solver, on both axes.
     */
    public static int flingFriction = 25;
    /**
     * Value threshold for the fling, edge-bounce and spring-back springs whenever
     * springPeriodOverride is not positive.
     */
    public static int defaultSpringPeriod = 5;
    /**
     * Distance the positioning target is pushed past the requested end, and that spring's value
     * threshold, unless springPeriodOverride is positive.
     */
    public static int defaultOvershoot    = 1;

    public final AxisScroller scrollerX;
    public final AxisScroller scrollerY;

    public Interpolator interpolator;
    /**
     * 0 means computeScrollOffset interpolates both axes itself with this.interpolator; 1 means
     * each axis advances through its own update().
     */
    public int mode;

    /**
     * Fixed at construction, so setFlywheelEnabled does not affect instances that already exist.
     */
    public final boolean flywheel;

    /**
     * Per-axis count of consecutive boosted flings; starts at 1, and applyFlywheel writes it back
     * after each fling.
     */
    public int flywheelCountX = 1;
    public int flywheelCountY = 1;
    /**
     * Wall-clock time of the previous fling from System.currentTimeMillis, unlike the uptime clock
     * the axes use for animation timing.
     */
    public long mFlywheelLastTime = 0;

    public ReboundOverScroller(Context context) {
        this(context, null, defaultFlywheel);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        CalLog.debug(TAG, "flywheel=" + flywheel);

        // A null interpolator falls back to the viscous-fluid curve; this interpolator is used
        // only for mode 0 timing.
        this.interpolator = interpolator == null ? new ViscousFluidInterpolator() : interpolator;
        this.flywheel = flywheel ;
        scrollerX = new AxisScroller(context);
        scrollerY = new AxisScroller(context);
        // Runs after both axes exist and rewrites the static thresholds, which undoes any earlier
        // setFlywheelEnabled value when no property is set.
        loadProperties();
    }

    /**
     * Static. It changes only the defaults seen by scrollers constructed later with the
     * one-argument constructor.
     */
    public static void setFlywheelEnabled(boolean enabled) {
        thresholdFlingVelocity = enabled ? 24000 : 30000;
        defaultFlywheel = enabled;
    }


    public void abortAnimation() {
        this.scrollerX.abortAnimation();
        this.scrollerY.abortAnimation();
    }

    /**
     * Returns the shift that moves offset to the nearest multiple of range. With range 100, offset
     * 70 gives 30 (up to 100), offset 30 gives -30 (down to 0), and offset -70 gives -30 (down to
     * -100). An offset of exactly half the range rounds down in magnitude.
     */
    public int computeWrapOffset(int offset, int range) {
        int rangeHalf = range / 2;
        if (Math.abs(offset) > rangeHalf) {
            return (offset < 0 ? -range : range) - offset;
        }
        return -offset;
    }

    /**
     * Returns false only once both axes are finished. The frame on which an animation ends still
     * returns true, so the caller draws the final position.
     */
    public boolean computeScrollOffset() {

        CalLog.debug("test_log >>", "computeScrollOffset");
        if (isFinished()) {
            return false;
        }
        switch (this.mode) {
            case 0:
                // Both axes are timed from the X axis's start time and duration, which
                // startScrollWithDuration sets identically on each axis, on the same animation
                // clock as startScrollFrom.
                long elapsedTime = AnimationUtils.currentAnimationTimeMillis() - AxisScroller.getStartTime(scrollerX);
                int duration = AxisScroller.getDuration(scrollerX);
                if (elapsedTime < duration) {
                    // The elapsed fraction lies in [0, 1): 125 ms into a 250 ms scroll passes 0.5
                    // to the interpolator.
                    float update = this.interpolator.getInterpolation(((float) elapsedTime) / ((float) duration));
                    if (!AxisScroller.isFinishedAxis(scrollerX)) {
                        scrollerX.updatePosition(update);
                    }
                    if (!AxisScroller.isFinishedAxis(scrollerY)) {
                        scrollerY.updatePosition(update);
                    }
                } else {
                    // Once the duration has passed, abortAnimation snaps each axis to its
                    // finalPosition and marks it finished.
                    abortAnimation();
                }
                break;
            case 1:
                // update() returns false when the axis has settled. Aborting then sets
                // currPosition to finalPosition, which overrides any value update wrote on that
                // frame.
                if (!AxisScroller.isFinishedAxis(scrollerX) && !scrollerX.update()) {
                    scrollerX.abortAnimation();
                }
                if (!AxisScroller.isFinishedAxis(scrollerY) && !scrollerY.update()) {
                    scrollerY.abortAnimation();
                    break;
                }
        }
        return true;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        flingWithLimits(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Pipeline: zero out slow flings, apply the flywheel boost, clamp, then start both axes with
     * mode 1. The overscroll arguments become each axis's overDistance margin.
     */
    public void flingWithLimits(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overscrollX, int overscrollY) {
        final int maxVelocity = 1200;
        CalLog.debug(TAG, "fling: Vx=" + velocityX + " , Vy=" + velocityY + " , minVel=" + maxVelocity + " , sX=" + startX + " , sY=" + startY);
        // A fling counts as slow only when both components are below 1200 in magnitude. It then
        // becomes a zero-velocity fling from the start position, for which startFling computes
        // zero distance.
        if (Math.abs(velocityX) < maxVelocity && Math.abs(velocityY) < maxVelocity) {
            setPositionX(startX);
            setPositionY(startY);
            velocityY = 0;
            velocityX = 0;
        }

        long now = System.currentTimeMillis();
        CalLog.debug(TAG, "mFlywheel=" + flywheel);
        // The boost applies only when the previous fling came within
        // AnimConfig.animDurationMillis. It combines the new velocity with each axis's last
        // velocity from the running animation.
        if (flywheel) {
            float currVelocityX = AxisScroller.getLastVelocity(scrollerX);
            float currVelocityY = AxisScroller.getLastVelocity(scrollerY);
            // Math.abs keeps a wall clock that steps backwards from producing a negative gap that
            // would always count as rapid.
            if (Math.abs(now - mFlywheelLastTime) > AnimConfig.animDurationMillis) {
                flywheelCountY = 1;
                flywheelCountX = 1;
                CalLog.debug(TAG, "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                velocityX = applyFlywheel(flywheelCountX, currVelocityX, velocityX, "X");
                velocityY = applyFlywheel(flywheelCountY, currVelocityY, velocityY, "Y");
            }
        }
        // Updated on every fling, boosted or not, so the next fling measures its gap from this
        // one.
        mFlywheelLastTime = now;

        // Clamping comes after the boost, so boosted velocities are still bounded.
        velocityX = clampVelocity(velocityX);
        velocityY = clampVelocity(velocityY);

        CalLog.debug(TAG, "mFlywheelCountX=" + flywheelCountX + " ,velocityX=" + velocityX);
        CalLog.debug(TAG, "mFlywheelCountY=" + flywheelCountY + " ,velocityY=" + velocityY);
        // Both axes are restarted even when one component is zero, so any motion still running on
        // that axis is replaced.
        this.mode = 1;
        this.scrollerX.startFling(startX, velocityX, minX, maxX, overscrollX);
        this.scrollerY.startFling(startY, velocityY, minY, maxY, overscrollY);
    }

    /**
     * The count arrives by value, so the updated count is stored back into the field selected by
     * axis ("X" or "Y") before the possibly boosted velocity is returned.
     */
    private int applyFlywheel(int flywheelCount, float currVelocity, int velocity, String axis) {
        boolean supportFlywheel = true;
        CalLog.debug(TAG, axis + "-> " + Math.abs(currVelocity) + " >" + AnimConfig.shortDelayMillis + ":" + (Math.abs(currVelocity) > AnimConfig.shortDelayMillis)
                + "-> " + Math.abs(velocity) + " >" + AnimConfig.mediumTimeoutMillis + ":" + (Math.abs(velocity) > AnimConfig.mediumTimeoutMillis));
        // A different sign resets the count. Because signum(0) is 0, a zero value on only one side
        // also counts as a direction change.
        if (Math.signum(velocity) != Math.signum(currVelocity)) {
            CalLog.debug(TAG, "Signum mFlywheelCount" + axis + " = 1!");
            supportFlywheel = false;
            flywheelCount = 1;
        } else {
            // Both the running velocity and the new one must exceed their thresholds. The new
            // velocity then becomes their sum, so a running 5000 plus a new 6000 gives 11000.
            if (Math.abs(currVelocity) > AnimConfig.shortDelayMillis && Math.abs(velocity) > AnimConfig.mediumTimeoutMillis) {
                flywheelCount++;
                velocity = (int) (velocity + currVelocity);
            } else {
                CalLog.debug(TAG, "Unsatisfied mFlywheelCount" + axis + " = 1!");
                supportFlywheel = false;
                flywheelCount = 1;
            }
        }

        if (supportFlywheel) {
            // Consecutive flings in the same direction get boosted further
            switch (flywheelCount) {
                case 8:
                    velocity *= AnimConfig.scaleFactor;
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    velocity *= AnimConfig.zoomFactor;
                    break;
            }
            CalLog.debug(TAG, "Satisfied mFlywheelCount" + axis + " = " + flywheelCount + "!");
        }

        if (axis.equals("X")) {
            flywheelCountX = flywheelCount;
        } else if (axis.equals("Y")) {
            flywheelCountY = flywheelCount;
        }

        return velocity;
    }


    /**
     * Limits the magnitude to AnimConfig.longTimeoutMillis and keeps the sign, so with a limit L,
     * -1.5L becomes -L. A zero velocity passes through unchanged.
     */
    private int clampVelocity(int velocity) {
        if (clampEnabled && Math.abs(velocity) > AnimConfig.longTimeoutMillis) {
            velocity = AnimConfig.longTimeoutMillis * ((int) Math.signum(velocity));
        }
        return velocity;
    }

    public float getCurrVelocityX() {
        return AxisScroller.getCurrVelocity(this.scrollerX);
    }

    public float getCurrVelocityY() {
        return AxisScroller.getCurrVelocity(this.scrollerY);
    }

    public final int getCurrX() {
        return AxisScroller.getCurrPosition(this.scrollerX);
    }

    public final int getCurrY() {
        return AxisScroller.getCurrPosition(this.scrollerY);
    }

    /**
     * Uses the X axis's spline formulas for any velocity, and overwrites that axis's
     * splineDistance and splineDuration as a side effect. A zero velocity yields 0.
     */
    public int getSplineDistance(int initialVelocity) {
        this.scrollerX.setSplineFlingDistance(initialVelocity);
        return AxisScroller.getSplineDistance(this.scrollerX);
    }

    /**
     * Integer.valueOf throws NumberFormatException if the returned property string is not an
     * integer. The flywheel threshold defaults to 30000 whatever defaultFlywheel is.
     */
    public void loadProperties() {

        thresholdFlingVelocity = Integer.valueOf(PropertyUtils.getSystemProperty("persist.debug.threshold_fling_velocity", !defaultFlywheel ? String.valueOf(30000) : String.valueOf(24000)));
        CalLog.debug(TAG, "THRESHOLD_FLING_VELOCITY=" + thresholdFlingVelocity);

        thresholdFlywheelVelocity = Integer.valueOf(PropertyUtils.getSystemProperty("persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000)));
        CalLog.debug(TAG, "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + thresholdFlywheelVelocity);

        clampEnabled = true;
    }

    public final boolean isFinished() {
        return AxisScroller.isFinishedAxis(this.scrollerX) && AxisScroller.isFinishedAxis(this.scrollerY);
    }

    /**
     * Moves only the X axis. Mode 1 still makes computeScrollOffset advance Y if Y is unfinished.
     */
    public boolean startPositioning(int startX, int finalX, int velocityX, int minX, int maxX, int overX) {
        this.mode = 1;
        return this.scrollerX.startScrollingPositioning(startX, finalX, velocityX, minX, maxX, overX);
    }

    /**
     * Setting both current and final positions means a later abort keeps the axis at x.
     */
    public void setPositionX(int x) {
        AxisScroller.setCurrPosition(this.scrollerX, x);
        AxisScroller.setFinalPosition(this.scrollerX, x);
    }

    public void setPositionY(int y) {
        AxisScroller.setCurrPosition(this.scrollerY, y);
        AxisScroller.setFinalPosition(this.scrollerY, y);
    }

    /**
     * Both calls write the same static scrollConfig, so this changes positioning moves for every
     * AxisScroller in the process.
     */
    public final void setSpringParams(float springTension, float springFriction) {
        this.scrollerX.setScrollConfig(springTension, springFriction);
        this.scrollerY.setScrollConfig(springTension, springFriction);
    }

    /**
     * scrollFriction feeds only the spline formulas used by getSplineDistance; startFling uses its
     * fling solver instead.
     */
    public final void setFriction(float friction) {
        this.scrollerX.setFriction(friction);
        this.scrollerY.setFriction(friction);
    }

    /**
     * Each axis inside its bounds becomes finished in place. The result is true if either axis was
     * outside and started springing back.
     */
    public boolean springBack(int currentX, int currentY, int minX, int maxX, int minY, int maxY) {
        this.mode = 1;
        boolean springBackX = this.scrollerX.clampOrSpringBack(currentX, minX, maxX);
        boolean springBackY = this.scrollerY.clampOrSpringBack(currentY, minY, maxY);
        return springBackX || springBackY;
    }

    /**
     * By the argument order handed to startSpringBack, the spring runs from startX toward currX,
     * seeded with velocityX.
     */
    public boolean springBackX(int startX, int currX, int velocityX) {
        this.mode = 1;
        return this.scrollerX.springBack(startX, currX, velocityX);
    }

    public boolean springBackY(int startY, int currY, int velocityY) {
        this.mode = 1;
        return this.scrollerY.springBack(startY, currY, velocityY);
    }

    /**
     * Default duration of 250 ms.
     */
    public void startScroll(int startX, int startY, int deltaX, int deltaY) {
        startScrollWithDuration(startX, startY, deltaX, deltaY, 250);
    }

    /**
     * Both axes share one duration, which computeScrollOffset relies on when it times them from
     * the X axis.
     */
    public void startScrollWithDuration(int startX, int startY, int deltaX, int deltaY, int duration) {
        this.mode = 0;
        this.scrollerX.startScrollFrom(startX, deltaX, duration);
        this.scrollerY.startScrollFrom(startY, deltaY, duration);
    }

    /**
     * Predicts how far a fling would travel, snaps the landing point to the nearest multiple of
     * cellWidth, then springs X there. From startX 0, a predicted 230 lands on 200, 260 lands on
     * 300, and -260 lands on -300. A cellWidth of 0 throws ArithmeticException at the modulo.
     */
    public void flingSnapToGrid(int startX, int velocityX, int cellWidth, int minX, int maxX, int overX) {
        int splineFlingDistanceX = getSplineDistance(velocityX);
        int splineDistance = startX + splineFlingDistanceX;
        CalLog.debug(TAG, "splineFlingDistanceX=" + getSplineDistance(velocityX));
        int finalPosition = splineDistance + computeWrapOffset(splineDistance % cellWidth, cellWidth);
        LogHelper.logIndexed("finalPosition=", finalPosition, TAG);

        // The positioning spring overshoots the snapped target by the overshoot amount, and starts
        // a spring-back instead if startX is outside [minX, maxX].
        startPositioning(startX, finalPosition, velocityX, minX, maxX, overX);
    }



    /**
     * Per-axis state machine. SpringDynamics produces the frame-by-frame position and velocity.
     * FlingSolver sizes flings and SplineSpringSolver estimates durations of spring moves. The
     * bounds and overscroll margin decide when a fling turns into an edge bounce and then a
     * spring-back.
     */
    static class AxisScroller {
        /**
         * Static configs are shared by every axis of every scroller, so changing one affects all
         * of them.
         */
        public static SpringConfig edgeSpring;
        public static SpringConfig flingConfig;
        /**
         * Computed once in the static block. It sets the exponents in computeSplineDuration and
         * computeSplineDistance.
         */
        public static float theta;
        public static SpringConfig springBackSpring;
        public int currPosition;
        public float currVelocity;
        public int duration;
        public boolean finished;
        public int finalPosition;
        public Interpolator interpolator;
        public float lastVelocity;
        public float physicalCoeff;
        public float scrollFriction;
        public int splineDistance;
        public int splineDuration;
        public long startTime;
        /**
         * Content bounds recorded when a fling or positioning move starts. needsSpringBack and
         * isOutOfBounds compare against them.
         */
        public int overflingMax;
        public int overflingMin;

        /**
         * Overscroll margin allowed past each bound. startSpringBack overwrites it with 100.
         */
        public int overDistance;

        public SpringDynamics springDynamics;
        public FlingSolver flingSolver;
        public SplineSpringSolver splineSpringSolver;

        public SoftReference cachedOverFling;

        public int startPosition;

        static {
            theta = (float) (Math.log(0.78d) / Math.log(0.9d));
            double radius = 176.0d;
            edgeSpring = new SpringConfig(radius, 28.0d);
            springBackSpring = new SpringConfig(radius, 26.0d);
            flingConfig = new SpringConfig(0.0d, 2.2d);
            scrollConfig = new SpringConfig(90.0d, 38.0d);

        }

        /**
         * Written by each start method. update and notifyEdgeReached branch on it, and the
         * constructor starts it at 0.
         */
        public int state;
        public static SpringConfig scrollConfig;
        /**
         * Multiplies start velocities. startFling stores the scaled value, while
         * startScrollingPositioning scales only what it gives the spring and keeps the raw value
         * in currVelocity.
         */
        public static double velocityScale = 1.0;
        /**
         * -1 means no override; any positive value replaces both the default spring threshold and
         * the positioning overshoot.
         */
        public int springPeriodOverride;

        public AxisScroller(Context context) {
            this.scrollFriction = ViewConfiguration.getScrollFriction();
            this.state = 0;
            this.overflingMax = Integer.MAX_VALUE;
            this.overflingMin = 0;
            this.interpolator = new DecelerateInterpolator();
            this.springPeriodOverride = -1;
            this.springDynamics = new SpringDynamics();
            this.springDynamics.setValueThreshold(1.0);
            this.springDynamics.init(context);
            this.splineSpringSolver = new SplineSpringSolver(context);
            this.flingSolver = new FlingSolver();
            // A new axis reports finished until a start method clears the flag.
            this.finished = true;
            // Scales with screen density and is paired with scrollFriction in every spline
            // formula.
            this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        }

        public static float getCurrVelocity(AxisScroller scroller) {
            return scroller.currVelocity;
        }
        public static int getDuration(AxisScroller scroller) {
            return scroller.duration;
        }
        public static long getStartTime(AxisScroller scroller) {
            return scroller.startTime;
        }
        public static int setCurrPosition(AxisScroller scroller, int currPosition) {
            scroller.currPosition = currPosition;
            return currPosition;
        }

        public static boolean isFinishedAxis(AxisScroller scroller) {
            return scroller.finished;
        }
        public static int getSplineDistance(AxisScroller scroller) {
            return scroller.splineDistance;
        }

        public static int getCurrPosition(AxisScroller scroller) {
            return scroller.currPosition;
        }
        public static int setFinalPosition(AxisScroller scroller, int finalPosition) {
            scroller.finalPosition = finalPosition;
            return finalPosition;
        }



        public static float getLastVelocity(AxisScroller scroller) {
            return scroller.lastVelocity;
        }



        /**
         * Natural log of a velocity ratio. A zero velocity would give negative infinity, which is
         * why callers skip velocity 0.
         */
        private double computeDeceleration(int velocity) { return Math.log((Math.abs(velocity) * 0.35f) / (this.scrollFriction * this.physicalCoeff)); }

        /**
         * Duration in milliseconds: exp(deceleration / (theta - 1)) times 1000.
         */
        private int computeSplineDuration(int velocity) {
            return (int) (Math.exp(computeDeceleration(velocity) / (theta - 1.0d)) * 1000.0d);
        }

        /**
         * Always non-negative; callers apply the direction with the velocity's sign.
         */
        private double computeSplineDistance(int velocity) {
            return (Math.exp((theta / (theta - 1.0d)) * computeDeceleration(velocity)) * ((double) (this.scrollFriction * this.physicalCoeff)));
        }



        /**
         * An instance method, yet it mutates the static scrollConfig seen by all axes.
         */
        public void setScrollConfig(float tension, float frictions) {
            scrollConfig.tension = tension;
            scrollConfig.friction = frictions;
        }

        /**
         * From fling state 0 it switches to edge bounce (state 3), with the spring heading for
         * endPosition. From timed state 4 it finishes at position 0. Any other state is left
         * alone.
         */
        public void notifyEdgeReached(int currentPosition, int endPosition, int oversDistance) {
            CalLog.debug(TAG, "start notify edge reached");
            if (state == 0) {
                overDistance = oversDistance;
                // The fling's current spring velocity is read before reconfiguring and set again
                // after setStartValue, so the bounce starts at the speed the fling had.
                double currVelocity = this.springDynamics.getVelocity();

                this.springDynamics.setSpringConfig(edgeSpring);
                this.state = 3;
                this.startPosition = currentPosition;
                this.startTime = SystemClock.uptimeMillis();
                this.springDynamics.setStartValue(currentPosition);
                this.springDynamics.setVelocity(((float) currVelocity));
                this.springDynamics.setClamping(true);
                this.springDynamics.setFriction(flingFriction);
                this.springDynamics.setValueThreshold(springPeriodOverride > 0 ? springPeriodOverride : defaultSpringPeriod);
                this.springDynamics.setEndValue((double) endPosition);
                this.finalPosition = endPosition;
            }
            else if (state == 4) {
                currPosition = 0;
                finalPosition = 0;
                finished = true;
            }
        }

        /**
         * An out-of-range start springs back to the nearer bound instead of flinging. Otherwise
         * the solver sizes the fling, finalPosition is clamped to [min, max], and the spring is
         * aimed at a bound.
         */
        public void startFling(int startPosition, int velocity, int min, int max, int oversDistance) {
            CalLog.debug(TAG, "start fling");
            // The scaled velocity is what gets stored in currVelocity and lastVelocity and what
            // drives the solver and spring.
            velocity = (int) (velocity * velocityScale);
            overDistance = oversDistance;
            finished = false;
            currVelocity = velocity;
            lastVelocity = velocity;
            duration = 0;
            currPosition = startPosition;
            this.startPosition = startPosition;
            // With min 0 and max 1000, a start at 1100 springs back to 1000 and skips the fling.
            if (startPosition > max || startPosition < min) {
                int endPosition = (startPosition > max) ? max : min;
                startSpringBack(startPosition, endPosition, velocity);
                return;
            }
            overflingMax = max;
            overflingMin = min;
            state = 0;
            double distance;
            this.flingSolver.configure(startPosition, currVelocity, flingFriction, (float) flingConfig.friction);
            if (velocity != 0) {
                duration = splineDuration = ((int) this.flingSolver.getDuration());
                distance = this.flingSolver.getDistance();
            } else {
                distance = 0.0d;
            }
            // The solver's distance is a magnitude. With velocity -3000 and distance 800,
            // splineDistance is -800 and finalPosition is start - 800, then clamped to the bounds.
            splineDistance = (int) (Math.signum((float) velocity) * distance);
            finalPosition = splineDistance + startPosition;
            if (finalPosition < min) {
                finalPosition = min;
            }
            if (finalPosition > max) {
                finalPosition = max;
            }
            startTime = SystemClock.uptimeMillis();
            springDynamics.setStartValue(startPosition);
            springDynamics.setVelocity(velocity);
            springDynamics.setSpringConfig(flingConfig);
            springDynamics.setClamping(true);
            springDynamics.setFriction(flingFriction);
            springDynamics.setValueThreshold(springPeriodOverride > 0 ? springPeriodOverride : defaultSpringPeriod);
            SpringDynamics sp = springDynamics;
            // Starts above max returned earlier, so only a start exactly at max reaches this
            // branch and aims the spring at min. Every other fling aims it at max, whatever the
            // velocity's sign.
            if (startPosition >= max) {
                max = min;
            }
            sp.setEndValue((double) max);
        }

        /**
         * Acts only in fling state 0. Below overflingMin always triggers. Above overflingMax
         * triggers only while velocity is nonzero. When triggered, it starts an edge bounce toward
         * the crossed bound and returns true.
         */
        public boolean needsSpringBack() {
            if (state != 0) {
                return false;
            }
            if (currPosition >= overflingMin &&
                    (currPosition <= overflingMax || currVelocity == 0.0f)) {
                return false;
            }
            CalLog.debug(TAG, "over fling need to spring back");
            SoftReference softReference = cachedOverFling;
            if (softReference != null && softReference.get() != null) {
                throw null;
            }
            CalLog.debug(TAG, "mOverflingMinRange=" + overflingMin + " , mOverflingMaxRange=" + overflingMax + " , mCurrentPosition=" + currPosition + " , mOver=" + overDistance);
            // The bounce starts no farther out than bound ± overDistance. With min 0 and margin
            // 50, a position of -80 starts the bounce at -50, while -30 starts at -30.
            int finalMaxPosition = overflingMax + overDistance;
            if (currPosition < overflingMin) {
                int finalMinPosition = overflingMin - overDistance;
                if (currPosition < finalMinPosition) {
                    notifyEdgeReached(finalMinPosition, overflingMin, overDistance);
                } else {
                    notifyEdgeReached(currPosition, overflingMin, overDistance);
                }
            }

            if (currPosition > overflingMax) {
                if (currPosition > finalMaxPosition) {
                    notifyEdgeReached(finalMaxPosition, overflingMax, overDistance);
                } else {
                    notifyEdgeReached(currPosition, overflingMax, overDistance);
                }
            }
            return true;
        }

        /**
         * The target is pushed past endPosition in the direction of travel: from 0 to end 300 with
         * overshoot 1 it becomes 301, and from 500 it becomes 299. Both branches leave finished
         * false, so this returns true.
         */
        public boolean startScrollingPositioning(int currentPosition, int endPosition, int inputVelocity, int minPosition, int maxPosition, int oversDistance) {
            CalLog.debug(TAG, "start scrolling positioning");
            overDistance = oversDistance;
            finished = false;
            lastVelocity = inputVelocity;
            currVelocity = inputVelocity;
            duration = 0;
            startPosition = currentPosition;
            currPosition = currentPosition;
            finalPosition = currentPosition > endPosition
                    ? endPosition - (springPeriodOverride > 0 ? springPeriodOverride : defaultOvershoot)
                    : endPosition + (springPeriodOverride > 0 ? springPeriodOverride : defaultOvershoot);
            // An out-of-range start springs back to the nearer bound, and startSpringBack replaces
            // the overshot finalPosition with that bound.
            if (currentPosition > maxPosition || currentPosition < minPosition) {
                int bound = (currentPosition > maxPosition) ? maxPosition : minPosition;
                startSpringBack(currentPosition, bound, inputVelocity);
            }
            else {
                overflingMax = maxPosition;
                overflingMin = minPosition;
                state = 0;
                startTime = SystemClock.uptimeMillis();
                springDynamics.setSpringConfig(scrollConfig);
                springDynamics.setStartValue(currentPosition);
                int vel = (int) (inputVelocity * velocityScale);

                // Unlike the fling, bounce and spring-back setups, clamping is off here, letting
                // the spring pass its target.
                springDynamics.setClamping(false);
                springDynamics.setFriction(flingFriction);
                springDynamics.setValueThreshold(springPeriodOverride > 0 ? springPeriodOverride : defaultOvershoot);

                springDynamics.setVelocity(vel);

                springDynamics.setEndValue((double) finalPosition);

                // The solver gets the same start, target, scaled velocity, config, threshold and
                // friction as the spring, so its duration estimates this spring's motion.
                splineSpringSolver.configure(currentPosition, finalPosition, vel, scrollConfig, springPeriodOverride > 0 ? springPeriodOverride : defaultOvershoot, flingFriction);
                duration = (int) splineSpringSolver.getDuration();
            }
            return !finished;
        }

        /**
         * Linear blend from startPosition to finalPosition: start 100, final 300 and update 0.25
         * give 150.
         */
        public void updatePosition(float update) {
            currPosition = Math.round((finalPosition - startPosition) * update) + startPosition;
        }

        /**
         * True only beyond the overscroll margin past either bound, not merely outside
         * [overflingMin, overflingMax].
         */
        public boolean isOutOfBounds() {
            int i = currPosition;
            if (i > overflingMax + overDistance || i < overflingMin - overDistance) {
                return true;
            }
            return false;
        }

        /**
         * finalPosition and startPosition are set to startPosition first, then startSpringBack
         * reassigns them for the spring from startPosition to currentPosition.
         */
        public boolean springBack(int startPosition, int currentPosition, int velocity) {
            int i = startPosition;
            finalPosition = i;
            this.startPosition = i;
            currVelocity = velocity;
            duration = 0;
            startSpringBack(startPosition, currentPosition, velocity);
            return !finished;
        }

        /**
         * Snaps to the target, so a finished axis reports finalPosition.
         */
        public void abortAnimation() {
            currPosition = finalPosition;
            finished = true;
            this.springDynamics.stop();
        }

        public void setFriction(float friction) {
            scrollFriction = friction;
        }

        /**
         * A zero velocity leaves splineDuration unchanged and sets the distance to 0.
         */
        public void setSplineFlingDistance(int velocity) {
            double distance = 0.0d;
            if (velocity != 0) {
                splineDuration = computeSplineDuration(velocity);
                distance = computeSplineDistance(velocity);
            }
            splineDistance = (int) (Math.signum((float) velocity) * distance);
        }

        /**
         * Marks the axis finished in place, and only an out-of-range start launches a
         * zero-velocity spring-back, which clears the flag. With bounds 0..1000, -40 springs to 0
         * and returns true, while 500 returns false.
         */
        public boolean clampOrSpringBack(int startPosition, int minBound, int maxBound) {
            finished = true;
            finalPosition = startPosition;
            this.startPosition = startPosition;
            currVelocity = 0.0f;
            duration = 0;
            if (startPosition < minBound) {
                startSpringBack(startPosition, minBound, 0);
            } else if (startPosition > maxBound) {
                startSpringBack(startPosition, maxBound, 0);
            }
            return !finished;
        }

        /**
         * Enters state 1 with springBackSpring and forces the overscroll margin to 100. The
         * solver's estimate of the same spring becomes the duration.
         */
        private void startSpringBack(int currentPosition, int endPosition, int velocity) {
            CalLog.debug(TAG, "start spring back");
            finished = false;
            currVelocity = velocity;
            lastVelocity = velocity;
            state = 1;
            startPosition = currentPosition;
            this.currPosition = currentPosition;
            finalPosition = endPosition;
            this.overDistance = 100;
            this.startTime = SystemClock.uptimeMillis();
            this.springDynamics.setSpringConfig(springBackSpring);
            this.springDynamics.setStartValue(currentPosition);
            int vel = (int) (velocity * velocityScale);
            this.springDynamics.setVelocity(vel);
            this.springDynamics.setClamping(true);
            this.springDynamics.setFriction(flingFriction);
            this.springDynamics.setValueThreshold(springPeriodOverride > 0 ? springPeriodOverride : defaultSpringPeriod);
            this.springDynamics.setEndValue((double) endPosition);
            this.splineSpringSolver.configure(currentPosition, endPosition, vel, springBackSpring, springPeriodOverride > 0 ? springPeriodOverride : defaultSpringPeriod, flingFriction);
            this.duration = (int) this.splineSpringSolver.getDuration();
        }

        /**
         * Timed state 4. update() interpolates it with the DecelerateInterpolator; mode 0 in
         * computeScrollOffset uses the outer interpolator instead.
         */
        public void startScrollFrom(int start, int distance, int duration) {
            this.finished = false;
            this.startPosition = start;
            this.finalPosition = start + distance;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
            this.currVelocity = 0.0f;
            this.state = 4;
        }

        // States: 0 = spline fling, 1 = spring back, 3 = edge bounce, 4 = plain scroll
        public boolean update() {
            // Returns true while the axis is still moving and false once it has settled or its
            // time is up.
            long time = SystemClock.uptimeMillis();
            if (this.state == 4) {
                long elapsedTime = time - startTime;
                int duration = this.duration;
                if (elapsedTime < duration) {
                    float interpolation = interpolator.getInterpolation((float) elapsedTime / duration);
                    if (!finished) {
                        updatePosition(interpolation);
                    }
                    return true;
                }
                abortAnimation();
                return false;
            }
            // startTime is reset every frame, so the spring advances by the seconds since the
            // previous update: 16 ms becomes 0.016.
            springDynamics.advance((time - startTime) / 1000.0);
            currVelocity = lastVelocity = (float) springDynamics.getVelocity();
            CalLog.debug("test_log >>", "UPDATE : mVelocity=" + currVelocity);
            startTime = time;
            int i = state;
            if (i != 0) {
                if (i == 1) {
                    currPosition = (int) Math.round(springDynamics.getCurrentValue());
                    CalLog.debug("test_log >>", "CUBIC : mCurrentPosition=" + currPosition);
                    // Through computeScrollOffset, the false returned here leads to
                    // abortAnimation, which replaces the 0 below with finalPosition, the
                    // spring-back target.
                    if (springDynamics.isAtRest()) {
                        CalLog.debug(TAG, "case CUBIC : spring is reset");
                        currPosition = 0;
                        if (!springDynamics.isAtRest()) {
                            springDynamics.stop();
                        }
                        return false;
                    }
                    return true;
                } else if (i != 3) {
                    return true;
                } else {
                    currPosition = (int) Math.round(springDynamics.getCurrentValue());
                    CalLog.debug("test_log >>", "BOUNCE : mCurrentPosition=" + currPosition);
                    // A bounce past the overscroll margin stops its spring, pins the position to
                    // bound ± overDistance and hands over to a spring-back toward that bound
                    // through clampOrSpringBack.
                    if (isOutOfBounds()) {
                        CalLog.debug(TAG, "case BOUNCE : current position is too over");
                        if (!springDynamics.isAtRest()) {
                            springDynamics.stop();
                        }
                        int min = overflingMin;
                        if (currPosition < min) {
                            currPosition = min - overDistance;
                            clampOrSpringBack(currPosition, min, overflingMax);
                        } else {
                            int max = overflingMax;
                            if (currPosition > max) {
                                currPosition = overDistance + max;
                                clampOrSpringBack(currPosition, min, max);
                            }
                        }
                    }
                    if (!springDynamics.isAtRest()) {
                        return true;
                    }
                    CalLog.debug(TAG, "case BOUNCE : spring is reset");
                    currPosition = 0;
                    if (!springDynamics.isAtRest()) {
                        springDynamics.stop();
                    }
                    return false;
                }
            } else {
                // In fling state 0, the position follows the spring each frame.
                currPosition = (int) Math.round(springDynamics.getCurrentValue());
                CalLog.debug("test_log >>", "SPLINE : mCurrentPosition=" + currPosition);
                // On crossing an edge the axis has just switched to bounce, and the position jumps
                // to finalPosition, which notifyEdgeReached set to the bound.
                if (needsSpringBack()) {
                    currPosition = finalPosition;
                } else if (springDynamics.isAtRest()) {
                    // Records where the fling stopped, so the abort that follows keeps the axis
                    // there.
                    finalPosition = currPosition;
                }
                return !springDynamics.isAtRest();
            }
        }
    }

    /**
     * Ease curve for timed scrolls: the input is stretched eightfold and split at 1 into an
     * exponential rise and a joined tail. It is scaled so an input of 1 maps to 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {

        public static float viscousFluid(float x) {
            x *= 8.0f;
            if (x < 1.0f)
                return x - (1.0f - (float) Math.exp(-x));
            return 0.36787945f + (1.0f - (float) Math.exp(1.0f - x)) * 0.63212055f;
        }

        public static final float viscousScale;
        public static final float viscousOffset;

        static {
            viscousScale = 1.0f / viscousFluid(1.0f);
            // Evaluates to 1 - scale × viscousFluid(1), zero up to float rounding, and is added
            // only to positive outputs.
            viscousOffset = 1.0f - viscousScale * viscousFluid(1.0f);
        }

        public ViscousFluidInterpolator() {}

        @Override
        public float getInterpolation(float x) {
            // An input of 0 gives viscousFluid(0) = 0, which is returned unchanged because the
            // offset applies only above 0.
            float scaled = viscousFluid(x) * viscousScale;
            if (scaled > 0.0f) {
                return scaled + viscousOffset;
            } else {
                return scaled;
            }
        }
    }

}
