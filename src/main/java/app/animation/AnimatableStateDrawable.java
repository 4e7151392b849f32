/*
 * Abstract drawable that subclasses start and stop and that tests, applies and resets an
 * AnimationState.
 */
package app.animation;

import android.graphics.drawable.Animatable;

public abstract class AnimatableStateDrawable extends DrawableBase implements Animatable {

    public abstract boolean isStateApplicable(AnimationState state);

    public abstract void applyState(AnimationState state);

    public abstract void resetState();

    @Override
    public abstract void start();

    @Override
    public abstract void stop();
}
