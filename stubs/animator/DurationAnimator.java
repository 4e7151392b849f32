// Stand-in for the outside text-effect engine's animator that runs for a given time.
package animator;

public class DurationAnimator extends Animator2 {
    public DurationAnimator(long duration) {
        super(duration);
    }
}
