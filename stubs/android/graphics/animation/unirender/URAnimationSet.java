// Stand-in for the phone maker's render-thread animation set (android.graphics.animation.unirender): on
// a plain phone an AnimatorSet that plays the added animations together.
package android.graphics.animation.unirender;

import android.animation.Animator;
import android.animation.AnimatorSet;
import java.util.ArrayList;
import java.util.List;

public class URAnimationSet {
    private final AnimatorSet set = new AnimatorSet();
    private final List<Animator> animations = new ArrayList<>();

    public void addAnimation(URAnimation animation) {
        animations.add(animation.animator);
    }

    public void addListener(Animator.AnimatorListener listener) {
        set.addListener(listener);
    }

    public void start() {
        set.playTogether(animations);
        set.start();
    }

    public void cancel() {
        set.cancel();
    }

    public boolean isRunning() {
        return set.isRunning();
    }
}
