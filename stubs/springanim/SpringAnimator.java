/*
 * On each TimeAnimator frame, the force -tension × (position − end) − friction × velocity updates
 * the velocity and then the position, with frames capped at 32 ms. Within 0.5 of the end and under
 * 0.5 speed, or after two seconds, the value snaps to the end, the animator stops and onSpringEnd
 * fires.
 */
package springanim;

import android.animation.TimeAnimator;

import springcore.SpringParams;
import springcore.SpringState;
import springlistener.SpringListenerAdapter;
import springvalue.SpringValue;

// Stand-in for the outside spring animation library's animator (springanim), which no registry serves: only the
// members callers use. Moves a value from start to end as a damped spring of unit mass, frame by frame, until it
// rests at the end (or after two seconds).
public class SpringAnimator {
    private static final long MAX_MILLIS = 2000;
    private final SpringValue value;
    private final float end;
    private final SpringState state = new SpringState();
    private SpringParams params = SpringParams.create(26, 230);
    private SpringListenerAdapter listener;
    private TimeAnimator animator;

    public SpringAnimator(SpringValue value, float start, float end, float velocity) {
        this.value = value;
        this.end = end;
        state.position = start;
        state.velocity = velocity;
        value.setValue(start);
    }

    public void setConfig(SpringParams params) {
        this.params = params;
    }

    public void setListener(SpringListenerAdapter listener) {
        this.listener = listener;
    }

    public void start() {
        animator = new TimeAnimator();
        animator.setTimeListener((animation, totalTime, deltaTime) -> step(totalTime, Math.min(deltaTime, 32) / 1000.0));
        if (listener != null) {
            listener.onSpringStart();
        }
        animator.start();
    }

    private void step(long totalTime, double seconds) {
        double force = -params.tension * (state.position - end) - params.friction * state.velocity;
        state.velocity += force * seconds;
        state.position += state.velocity * seconds;
        boolean atRest = Math.abs(state.position - end) < 0.5 && Math.abs(state.velocity) < 0.5;
        if (atRest || totalTime >= MAX_MILLIS) {
            state.position = end;
            state.velocity = 0;
        }
        value.setValue((float) state.position);
        if (listener != null) {
            listener.onSpringUpdate(state, state.position);
        }
        if (state.position == end && state.velocity == 0) {
            stop();
            if (listener != null) {
                listener.onSpringEnd();
            }
        }
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void cancel() {
        stop();
    }

    public void destroy() {
        stop();
        listener = null;
    }
}
