// Stand-in for the outside text-effect engine's animator that runs until it is stopped.
package animator;

public class UnboundedAnimator extends Animator2 {
    public UnboundedAnimator(long maxDuration) {
        super(maxDuration);
    }
}
