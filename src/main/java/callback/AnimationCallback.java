package callback;

/**
 * Hears a value animation: its start, each value it passes, and its end.
 */
public interface AnimationCallback {
    void onAnimationStart();

    void onAnimationUpdate(float value);

    void onAnimationEnd();
}
