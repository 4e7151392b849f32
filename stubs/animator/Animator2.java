// Stand-in for the outside text-effect engine's animator: a linear 0..1 value over a duration on
// Android's ValueAnimator, reported to one listener, which also hears the end (or a stop).
package animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class Animator2 {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private AnimatorListener listener;

    public Animator2(long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            if (listener != null) {
                listener.onUpdate(animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }
}
