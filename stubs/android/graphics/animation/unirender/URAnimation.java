// Stand-in for the phone maker's render-thread animation (android.graphics.animation.unirender): on a
// plain phone the animator runs as it is.
package android.graphics.animation.unirender;

import android.animation.Animator;

public class URAnimation {
    final Animator animator;

    private URAnimation(Animator animator) {
        this.animator = animator;
    }

    public static URAnimation create(Animator animator) {
        return new URAnimation(animator);
    }
}
