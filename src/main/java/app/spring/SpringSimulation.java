/*
 * Simulates a damped spring that moves a single value toward a target. advance(dt) clamps the
 * frame time to 64 ms and integrates with fixed 1 ms steps. It then blends the leftover fraction
 * with the state saved before the last step and decides whether the spring has stopped.
 * setEndValue, snapTo, setTargetToCurrent and setVelocity change target or state between calls,
 * and isAtRest and hasCrossedTarget are the stop tests advance uses. Two debug flags are read once
 * from Android system properties when the class loads.
 */
package app.spring;

import com.torviria.core.utils.CoreLog;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class SpringSimulation {
    private static final boolean debugStopInSingleZero = getSystemPropertyBoolean("persist.debug.fling_stop_in_single_zero", false);
    private static final boolean debugSpringLog = getSystemPropertyBoolean("persist.debug.spring_debug_log", false);
    private static int instanceCounter = 0;
    /**
     * Seconds of simulated time not yet used by 1 ms steps; after advance it is below 0.001.
     */
    private double accumulatedTime;
    private SpringConfig config;
    private CopyOnWriteArraySet listeners;
    /**
     * Compared against the absolute velocity in isAtRest.
     */
    private double displacementThreshold;
    private final SpringState currentState;
    private double lastPosition;
    /**
     * -100 means no zero-tension frame has been measured yet; its absolute value 100 is above 2,
     * so the single-zero stop cannot fire on the first frame.
     */
    private int lastDelta;
    /**
     * When true, advance stops the spring as soon as hasCrossedTarget is true.
     */
    private boolean overshootClampEnabled;
    private boolean paused;
    /**
     * When true and tension is positive, a stopping spring is placed exactly on targetPosition;
     * otherwise the target moves to wherever the spring stopped.
     */
    private boolean stopAtTarget;
    private double startPosition;
    private double targetPosition;
    /**
     * Trial position and velocity from the last step; its position feeds the first acceleration of
     * the next step, and setTargetToCurrent resets it.
     */
    private final SpringState tempState;
    /**
     * State from just before the final 1 ms step of an advance call, which interpolateState blends
     * toward.
     */
    private final SpringState previousState;
    private boolean wasAtRest;
    /**
     * Compared against the distance to the target in isAtRest.
     */
    private double velocityThreshold;
    private final String springId;
    /**
     * Counts consecutive zero-tension frames whose rounded position did not change; reset whenever
     * the spring stops.
     */
    private double stationaryFrames;
    private boolean inactive;

    private static class SpringState {
        double position;
        double velocity;

        private SpringState() {
        }
    }

    public SpringSimulation() {
        this.paused = false;
        this.stopAtTarget = true;
        this.currentState = new SpringState();
        this.previousState = new SpringState();
        this.tempState = new SpringState();
        this.wasAtRest = true;
        this.displacementThreshold = 0.005d;
        this.velocityThreshold = 0.005d;
        this.listeners = new CopyOnWriteArraySet();
        this.accumulatedTime = 0.0d;
        this.inactive = true;
        this.lastPosition = 0.0d;
        this.stationaryFrames = 0.0d;
        this.lastDelta = -100;
        // Post-increment of the static counter gives ids spring:0, spring:1 and so on, in
        // construction order.
        StringBuilder append = new StringBuilder().append("spring:");
        int i = instanceCounter;
        instanceCounter = i + 1;
        this.springId = append.append(i).toString();
        this.inactive = false;
        setSpringConfig(SpringConfig.DEFAULT_CONFIG);
    }

    private double distanceFromTarget(SpringState springState) {
        return Math.abs(this.targetPosition - springState.position);
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) through reflection and parses the string
     * with Boolean.parseBoolean, so any value other than a case-insensitive "true" gives false. If
     * the lookup or call throws, the error is logged and defaultValue is returned.
     */
    public static boolean getSystemPropertyBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class, String.class});
            declaredMethod.setAccessible(true);
            result = Boolean.parseBoolean((String) declaredMethod.invoke(null, new Object[]{key, String.valueOf(defaultValue)}));
        } catch (Exception e) {
            CoreLog.e("SpringDebug", "[getSystemProperty] string e = " + e.toString());
        }
        return result;
    }

    /**
     * Linear blend where alpha 1 keeps the newest state and alpha 0 returns previousState.
     * Example: 0.0004 s left over gives alpha 0.4, so the result is 40% new state plus 60%
     * previous state.
     */
    private void interpolateState(double alpha) {
        this.currentState.position = (this.currentState.position * alpha) + (this.previousState.position * (1.0d - alpha));
        this.currentState.velocity = (this.currentState.velocity * alpha) + (this.previousState.velocity * (1.0d - alpha));
    }

    public void advance(double dt) {
        boolean isAtRest = isAtRest();
        // Returns early only when the spring is resting now and was also resting after the
        // previous call.
        if (isAtRest && this.wasAtRest) {
            return;
        }
        // The clamp bounds a long frame gap to about 64 steps in one call.
        if (dt > 0.064d) {
            dt = 0.064d;
        }
        this.accumulatedTime += dt;
        // Fields are copied into locals, updated in the loop and written back afterwards.
        double tension = this.config.tension;
        double friction = this.config.friction;
        double position = this.currentState.position;
        double velocity = this.currentState.velocity;
        double tempPosition = this.tempState.position;
        double tempVelocity = this.tempState.velocity;
        // 以 1ms 固定步长进行四阶龙格-库塔积分
        while (this.accumulatedTime >= 0.001d) {
            this.accumulatedTime -= 0.001d;
            // This holds only on the final iteration, so previousState gets the state from before
            // the last step.
            if (this.accumulatedTime < 0.001d) {
                this.previousState.position = position;
                this.previousState.velocity = velocity;
            }
            double target = this.targetPosition;
            // Acceleration is tension times distance to target minus friction times velocity; the
            // four evaluations are combined with weights 1, 2, 2, 1 divided by 6.
            double firstAcceleration = (target - tempPosition) * tension - friction * velocity;
            double secondVelocity = velocity + firstAcceleration * 0.001d * 0.5d;
            double secondAcceleration = (target - (velocity * 0.001d * 0.5d + position)) * tension - friction * secondVelocity;
            double thirdVelocity = velocity + secondAcceleration * 0.001d * 0.5d;
            double thirdAcceleration = (target - (position + secondVelocity * 0.001d * 0.5d)) * tension - friction * thirdVelocity;
            tempPosition = position + thirdVelocity * 0.001d;
            tempVelocity = velocity + thirdAcceleration * 0.001d;
            position += (velocity + (secondVelocity + thirdVelocity) * 2.0d + tempVelocity) * 0.16666666666666666d * 0.001d;
            velocity += (firstAcceleration + (secondAcceleration + thirdAcceleration) * 2.0d + ((target - tempPosition) * tension - friction * tempVelocity)) * 0.16666666666666666d * 0.001d;
        }
        this.tempState.position = tempPosition;
        this.tempState.velocity = tempVelocity;
        this.currentState.position = position;
        this.currentState.velocity = velocity;
        // A nonzero remainder means the state is part way through a step, so it is blended back
        // toward previousState.
        if (this.accumulatedTime > 0.0d) {
            interpolateState(this.accumulatedTime / 0.001d);
        }
        boolean stoppedInSingleZero = false;
        // With zero tension only friction acts, so rest is judged by how the rounded position
        // changes between frames. Example: 9.6 then 10.4 both round to 10, so delta is 0 and
        // stationaryFrames grows.
        if (tension == 0.0d) {
            int delta = (int) Math.abs(Math.round(this.currentState.position) - Math.round(this.lastPosition));
            if (delta == 0) {
                this.stationaryFrames++;
            } else {
                this.stationaryFrames = 0.0d;
            }
            this.lastPosition = this.currentState.position;
            // This stop needs the debug property, at least one stationary frame, a previous delta
            // of 1 or 2, and a speed below 500.
            if (debugStopInSingleZero && this.stationaryFrames >= 1.0d && Math.abs(this.lastDelta) <= 2 && Math.abs(this.lastDelta) >= 1 && Math.abs(this.currentState.velocity) < 500.0d) {
                stoppedInSingleZero = true;
                if (debugSpringLog) {
                    CoreLog.d("SpringDebug", "Stop in single zero.");
                    stoppedInSingleZero = true;
                }
            }
            this.lastDelta = delta;
        }
        // Stops when resting, when overshoot clamping is on and the target was crossed, or on a
        // single-zero stop; the zero-tension counters are reset for the next motion.
        if (isAtRest() || ((this.overshootClampEnabled && hasCrossedTarget()) || stoppedInSingleZero)) {
            this.stationaryFrames = 0.0d;
            this.lastPosition = 0.0d;
            this.lastDelta = -100;
            if (!this.stopAtTarget || tension <= 0.0d) {
                this.startPosition = this.currentState.position;
                this.targetPosition = this.currentState.position;
            } else {
                double endPosition = this.targetPosition;
                this.currentState.position = endPosition;
                this.startPosition = endPosition;
            }
            // The velocity is zeroed last, after the position and target are settled.
            setVelocity(0.0d);
            isAtRest = true;
        }
        // activated is true only on the first advance after a rest. A call that both starts and
        // stops the spring still leaves wasAtRest true.
        boolean activated = false;
        if (this.wasAtRest) {
            this.wasAtRest = false;
            activated = true;
        }
        if (isAtRest) {
            this.wasAtRest = true;
        }
        Iterator iterator = this.listeners.iterator();
        if (iterator.hasNext()) {
            if (activated) {
                throw null;
            }
            throw null;
        }
    }

    public double getCurrentValue() {
        return this.currentState.position;
    }

    public String getId() {
        return this.springId;
    }

    /**
     * Speed must be within displacementThreshold, and either the distance to target must be within
     * velocityThreshold or tension must be zero. With zero tension only speed counts: velocity
     * 0.004 is at rest at any position.
     */
    public boolean isAtRest() {
        return Math.abs(this.currentState.velocity) <= this.displacementThreshold && (distanceFromTarget(this.currentState) <= this.velocityThreshold || this.config.tension == 0.0d);
    }

    /**
     * True only with positive tension, when the value has passed the target on the side away from
     * startPosition. Example: start 0, target 100, value 101 gives true. Equal start and target
     * never counts as crossing.
     */
    public boolean hasCrossedTarget() {
        return this.config.tension > 0.0d && (this.startPosition < this.targetPosition && getCurrentValue() > this.targetPosition || (this.startPosition > this.targetPosition && getCurrentValue() < this.targetPosition));
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Makes the current position the target and zeroes velocity; tempState is aligned too, so the
     * next step's first acceleration starts from this position.
     */
    public SpringSimulation setTargetToCurrent() {
        this.targetPosition = this.currentState.position;
        this.tempState.position = this.currentState.position;
        this.currentState.velocity = 0.0d;
        return this;
    }

    public SpringSimulation snapTo(double value) {
        return snapToValue(value, true);
    }

    /**
     * Moves the position and startPosition; target and velocity change only when setAtRest is
     * true, through setTargetToCurrent.
     */
    public SpringSimulation snapToValue(double value, boolean setAtRest) {
        this.startPosition = value;
        this.currentState.position = value;
        if (this.inactive) {
            getId();
            throw null;
        }
        if (setAtRest) {
            setTargetToCurrent();
        }
        return this;
    }

    /**
     * Does nothing when the target is already endValue and the spring is resting. Otherwise the
     * current value becomes startPosition, which hasCrossedTarget uses as the starting side.
     */
    public SpringSimulation setEndValue(double endValue) {
        if (this.targetPosition == endValue && isAtRest()) {
            return this;
        }
        this.startPosition = getCurrentValue();
        this.targetPosition = endValue;
        if (this.inactive) {
            getId();
            throw null;
        }
        Iterator it = this.listeners.iterator();
        if (it.hasNext()) {
            throw null;
        }
        return this;
    }

    /**
     * Null is rejected with IllegalArgumentException. The object is stored, not copied, so later
     * edits to its fields change this spring.
     */
    public SpringSimulation setSpringConfig(SpringConfig springConfig) {
        if (springConfig != null) {
            this.config = springConfig;
            return this;
        }
        throw new IllegalArgumentException("springConfig is required");
    }

    public SpringSimulation setVelocity(double velocity) {
        // An equal velocity returns at once without touching the state.
        if (velocity == this.currentState.velocity) {
            return this;
        }
        this.currentState.velocity = velocity;
        if (this.inactive) {
            getId();
            throw null;
        }
        return this;
    }
}
