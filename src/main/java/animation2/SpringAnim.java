package animation2;

import android.util.Property;

/**
 * Moves a value towards its final position under a damped spring, one step each frame, and
 * writes it to the target. It ends when both the distance and the speed are below the threshold.
 */
public class SpringAnim extends AnimListener implements AnimationHandler.AnimationFrameCallback {

    private static final float THRESHOLD = 0.001f;
    private static final long MAX_FRAME_MS = 64;

    private SpringParams spring = new SpringParams();
    private float value;
    private float velocity;
    private float finalPosition;
    private float minValue = -Float.MAX_VALUE;
    private boolean valueSet = false;
    private boolean running = false;
    private long lastFrameTime = 0;

    public SpringAnim(Object target, Property property) {
        super(target, property);
    }

    public SpringAnim(AnimatedFloat holder) {
        super(holder, null);
    }

    public void setSpring(SpringParams spring) {
        this.spring = spring;
    }

    public SpringParams getSpring() {
        return spring;
    }

    public boolean isRunning() {
        return running;
    }

    /** Sets the value the next run starts from, and the target at once. */
    public void setValue(float value) {
        this.value = value;
        this.valueSet = true;
        writeValue(value);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /** Aims at finalPosition and starts running from the current value if not running yet. */
    public void animateToFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        if (running) {
            return;
        }
        if (!valueSet) {
            value = readValue();
        }
        valueSet = false;
        running = true;
        lastFrameTime = 0;
        AnimationHandler.getInstance().addAnimationFrameCallback(this, 0);
    }

    /** With skipAnimation the value jumps to finalPosition and a running spring ends there. */
    public void setFinalPosition(float finalPosition, boolean skipAnimation) {
        this.finalPosition = finalPosition;
        if (skipAnimation) {
            value = finalPosition;
            velocity = 0;
            writeValue(value);
            if (running) {
                end(false);
            }
        }
    }

    public void cancel() {
        if (running) {
            end(true);
        }
    }

    @Override
    public boolean doAnimationFrame(long frameTime) {
        if (lastFrameTime == 0) {
            lastFrameTime = frameTime;
            return false;
        }
        long elapsed = Math.min(frameTime - lastFrameTime, MAX_FRAME_MS);
        lastFrameTime = frameTime;
        boolean done = step(elapsed / 1000.0);
        writeValue(value);
        notifyUpdate(value, velocity);
        if (done && running) {
            end(false);
        }
        return done;
    }

    /** Advances the spring by dt seconds in 1 ms steps; returns true once it is at rest. */
    boolean step(double dt) {
        double k = spring.getStiffness();
        double c = 2 * spring.getDampingRatio() * Math.sqrt(k);
        double x = value - finalPosition;
        double v = velocity;
        int steps = Math.max(1, (int) Math.ceil(dt * 1000));
        double h = dt / steps;
        for (int i = 0; i < steps; i++) {
            v += (-k * x - c * v) * h;
            x += v * h;
        }
        value = (float) Math.max(minValue, finalPosition + x);
        velocity = (float) v;
        if (Math.abs(value - finalPosition) < THRESHOLD && Math.abs(velocity) < THRESHOLD * 10) {
            value = finalPosition;
            velocity = 0;
            return true;
        }
        return false;
    }

    private void end(boolean canceled) {
        running = false;
        AnimationHandler.getInstance().removeCallback(this);
        notifyEnd(canceled, value, velocity);
        velocity = 0;
    }
}
