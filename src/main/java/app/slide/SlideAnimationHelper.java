/*
 * Builds the animators of a sliding pane. createAnimation moves one view between two translations,
 * or returns null when there is nothing to move. createMaskAnimation takes that slide animator,
 * null included, and plays it alongside the mask's own slide and fade in one AnimatorSet, telling
 * the focus callback when the set starts and ends.
 */
package app.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;

import focus.FocusChangeCallback;

/**
 * Builds the animators of a pane's slide: the slide itself, and the fade of the mask over the
 * pane that slides with it, which tells the page's focus callback when it starts and ends.
 */
public class SlideAnimationHelper {
    public static boolean maskAnimationEnabled = true;

    /**
     * Moves the view from the start to the end translation.
     */
    public static Animator createAnimation(View view, TransitionValues values, int viewX, int viewY, float startX, float startY,
                                           float endX, float endY, TimeInterpolator interpolator, Transition transition) {
        // The start translation is set at once, so the view sits at its start even when no
        // animator is returned.
        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // Equal start and end, such as 0,0 to 0,0, give null: there is nothing to animate.
        if (startX == endX && startY == endY) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
        animator.setInterpolator(interpolator);
        // Transition.getDuration returns -1 while no duration is set, and the animator then keeps
        // its own default.
        if (transition != null && transition.getDuration() >= 0) {
            animator.setDuration(transition.getDuration());
        }
        return animator;
    }

    /**
     * Plays the slide together with the mask's move and fade from startAlpha to endAlpha.
     */
    public static Animator createMaskAnimation(final View maskView, TransitionValues values, int viewX, int viewY, float startX, float endX,
                                               float startAlpha, float endAlpha, TimeInterpolator interpolator, int width,
                                               Animator slideAnimator, final FocusChangeCallback callback, long duration) {
        ObjectAnimator maskAnimator = ObjectAnimator.ofPropertyValuesHolder(maskView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.ALPHA, startAlpha, endAlpha));
        maskAnimator.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        // With a null slide animator only the mask plays, so the callback still fires.
        if (slideAnimator != null) {
            set.playTogether(slideAnimator, maskAnimator);
        } else {
            set.play(maskAnimator);
        }
        // A positive duration overrides the durations of all the set's children; zero or less
        // keeps each child's own, such as the slide's duration from its transition.
        if (duration > 0) {
            set.setDuration(duration);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The mask becomes visible as the set starts, and nothing here hides it at the
                // end, so a fade to an endAlpha of 0 leaves it visible but transparent.
                maskView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onTransitionStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a started set is cancelled, so the
                // callback hears the end in that case too.
                if (callback != null) {
                    callback.onTransitionEnd();
                }
            }
        });
        return set;
    }
}
