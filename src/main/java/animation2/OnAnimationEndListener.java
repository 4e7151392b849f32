package animation2;

/**
 * DynamicAnimation calls this when a spring ends and no property spring remains. canceled comes
 * from that last spring.
 */
public interface OnAnimationEndListener {

    /**
     * Called when the animation ends.
     *
     * @param target      the target object whose property is to be animated
     * @param animationId the DynamicAnimation whose animations ended
     * @param canceled    boolean indicating whether the animation is canceled
     */
    void onAnimationEnd(Object target, DynamicAnimation animationId,
                        boolean canceled);
}
