package app.animation;

/**
 * A state that an AnimatableStateDrawable checks and applies.
 */
public class AnimationState {
}
