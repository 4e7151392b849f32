/*
 * Wraps either a view Animation or an Animator loaded from a resource id, and plays it on a view
 * while reporting start and end to an AnimateCallBackState. loadAnimationOrAnimator picks the
 * loader from the resource type name and returns null when nothing could be loaded. start cancels
 * whatever animation an earlier start stored in the view's tag, then runs this one and stores it
 * under the same tag. Repeated starts on one view therefore replace each other instead of
 * overlapping.
 */
package app.slide;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vivo.libresponsive.R;
import app.util.CalLog;

/**
 *
 * 区分动画的类型
 */

public class AnimationOrAnimator {
    public int resId;
    public Animation animation;
    public Animator animator;
    /**
     * Each constructor fills one animation field and leaves the other null, and it throws
     * IllegalStateException when given null, so a new instance holds one non-null animation.
     */
    AnimationOrAnimator(Animation a, int resId) {
        this.animation = a;
        this.resId = resId;
        this.animator = null;

        if (this.animation == null) {
            throw new IllegalStateException("Animation cannot be null");
        }
    }

    AnimationOrAnimator(Animator a, int resId) {
        this.animator = a;
        this.resId = resId;
        this.animation = null;

        if (this.animator == null) {
            throw new IllegalStateException("Animator cannot be null");
        }
    }


    public static AnimationOrAnimator loadAnimationOrAnimator( Context context, int resId) {
        AnimationOrAnimator fakeAnimation = null;
        // The resource type name decides the loader: anim uses AnimationUtils, animator uses
        // AnimatorInflater, and any other type returns null.
        String resType = context.getResources().getResourceTypeName(resId);
        boolean isAnim = "anim".equals(resType);
        boolean isAnimator = "animator".equals(resType);
        if(isAnim){
            try {
                Animation createAnim = AnimationUtils.loadAnimation(context, resId);
                if (createAnim != null) {
                    fakeAnimation = new AnimationOrAnimator(createAnim, resId);
                }
            }catch (Exception e) {
                CalLog.e("AnimationOrAnimator", "loadAnimationOrAnimator 1 e :" + e.getMessage());
            }
        }else if(isAnimator){
            try {
                Animator animator = AnimatorInflater.loadAnimator(context, resId);
                if (animator != null) {
                    fakeAnimation = new AnimationOrAnimator(animator, resId);
                }
            } catch (Exception e) {
                // If inflating as an Animator throws, the same resource is retried as a view
                // Animation. If that fails too, the method returns null and both errors are
                // logged.
                CalLog.e("AnimationOrAnimator", "loadAnimationOrAnimator 2 e :" + e.getMessage());
                try {
                    Animation createAnim = AnimationUtils.loadAnimation(context, resId);
                    if (createAnim != null) {
                        fakeAnimation = new AnimationOrAnimator(createAnim, resId);
                    }
                }catch (Exception e1) {
                    CalLog.e("AnimationOrAnimator", "loadAnimationOrAnimator 3 e :" + e1.getMessage());
                }
            }


        }

        return fakeAnimation;
    }


    public void start(final View view, final AnimateCallBackState callback) {
        CalLog.d("AnimationOrAnimator", "start resId :" + resId + " , view : "+ view + " , animation : " + animation + " , animator : " + this.animator);
        // Clearing and cancelling first stops any animation already on the view, so the new one
        // does not run alongside it.
        view.clearAnimation();
        // The tag holds the last Animation or Animator started on this view by this method; any
        // other tag value is ignored.
        int tagId = R.id.tag_rxui_fouce_type_animator;
        Object tagAnimator = view.getTag(tagId);
        if (tagAnimator instanceof Animator) {
            ((Animator) tagAnimator).cancel();
        } else if (tagAnimator instanceof Animation) {
            ((Animation) tagAnimator).cancel();
        }
        // The view Animation path comes first; the Animator path runs only when no Animation is
        // set.
        if (this.animation != null) {
            this.animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    CalLog.d("AnimationOrAnimator", "onAnimationStart resId :" + resId + " , view : "+ view );
                    if(callback != null){
                        callback.startAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CalLog.d("AnimationOrAnimator", "onAnimationEnd resId :" + resId + " , view : "+ view );
                    if(callback != null){
                        callback.endAnimation();
                    }
                }
            });
            view.startAnimation(this.animation);
            // Storing the running animation under the tag lets the next start on this view cancel
            // it.
            view.setTag(tagId, this.animation);
        } else if(this.animator != null){
            this.animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    CalLog.d("AnimationOrAnimator", "onAnimationStart resId :" + resId + " , view : "+ view );
                    if(callback != null){
                        callback.startAnimation();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    CalLog.d("AnimationOrAnimator", "onAnimationEnd resId :" + resId + " , view : "+ view );
                    if(callback != null){
                        callback.endAnimation();
                    }
                }
            });
            // The Animator gets the view as its target before starting, so its property changes
            // apply to that view.
            this.animator.setTarget(view);
            this.animator.start();

            view.setTag(tagId, this.animator);
        }
    }
}
