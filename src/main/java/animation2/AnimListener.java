package animation2;

import android.util.Property;

import java.util.ArrayList;

/**
 * A spring-driven value of one target: the target's Property, or an AnimatedFloat when the
 * property is null. It tells its callbacks of every frame and of its end.
 */
public abstract class AnimListener {

    /** Called once when the animation ends, canceled or at rest. */
    public interface AnimCallback {
        void onAnimationEnd(AnimListener animation, boolean canceled, float value, float velocity);
    }

    /** Called on every frame with the new value. */
    public interface UpdateCallback {
        void onAnimationUpdate(AnimListener animation, float value, float velocity);
    }

    final Object target;
    final Property property;

    final ArrayList<AnimCallback> endListeners = new ArrayList<>();
    final ArrayList<UpdateCallback> updateListeners = new ArrayList<>();

    AnimListener(Object target, Property property) {
        this.target = target;
        this.property = property;
    }

    public void addEndListener(AnimCallback listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
    }

    public void addUpdateListener(UpdateCallback listener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    /** The target's current value. */
    float readValue() {
        if (property == null) {
            return ((AnimatedFloat) target).getValue();
        }
        return (Float) property.get(target);
    }

    @SuppressWarnings("unchecked")
    void writeValue(float value) {
        if (property == null) {
            ((AnimatedFloat) target).setValue(value);
        } else {
            property.set(target, value);
        }
    }

    void notifyUpdate(float value, float velocity) {
        for (UpdateCallback listener : new ArrayList<>(updateListeners)) {
            listener.onAnimationUpdate(this, value, velocity);
        }
    }

    void notifyEnd(boolean canceled, float value, float velocity) {
        for (AnimCallback listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }
}
