/*
 * Runs two kinds of animation and reports their progress through an AnimateCallBackState that
 * wraps the caller's AnimationCallback. startValueAnimator drives a 0-to-1 ValueAnimator and maps
 * each frame onto a caller-given value range. startSlideAnimation slides a main view and a content
 * view and fades and moves the split helper's left content layout, all as one animation set. Both
 * paths share the callbackState field: each start clears the old state's pending callbacks and
 * replaces it. cancel stops whichever animation is held and releases the state, so that state's
 * end fires at most once.
 */
package app.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.animation.unirender.URAnimation;
import android.graphics.animation.unirender.URAnimationSet;
import android.view.View;

import app.util.CalLog;
import com.vivo.rxui.view.splitview.impl.SplitLayoutHelper;
import callback.AnimationCallback;

/**
 * description : 动画执行
 */

public class AnimateAdapter {

    private final String logTag = "AnimateAdapter";

    //数据映射remap
    public static double remap(double value, double sourceStart, double sourceEnd, double targetStart, double targetEnd) {
        // Maps value linearly from the source range onto the target range. For example, value 0.25
        // with source 0..1 and target 100..300 gives 100 + 0.25 * 200 = 150. Values outside the
        // source range extrapolate past the target ends, and an empty source range returns 0
        // instead of dividing by zero.
        double sourceDistance = sourceEnd - sourceStart;
        double targetDistance = targetEnd - targetStart;
        if (sourceDistance == 0.0D) {
            return 0.0D;
        } else {
            double valuePercent = (value - sourceStart) / sourceDistance;
            return targetStart + valuePercent * targetDistance;
        }
    }

    /**
     * These hold the animations this adapter currently owns. cancel nulls both, and the value
     * animator's end listener nulls its own, so isRunning reports false afterwards.
     */
    private ValueAnimator valueAnimator;
    private URAnimationSet animationSet;
    /**
     * Replaced on every start; the listeners below read this field when they fire.
     */
    private AnimateCallBackState callbackState;

    public boolean isRunning() {
        // Reports true if either held animation is running.
        boolean isRun = false;
        if (valueAnimator != null) {
            isRun = valueAnimator.isRunning();
        }
        if (animationSet != null) {
            isRun = isRun || animationSet.isRunning();
        }
        return isRun;
    }

    public void cancel() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if (animationSet != null) {
            CalLog.d(logTag, "URAnimationSet cancel , isRunning : " + animationSet.isRunning());
            animationSet.cancel();
            animationSet = null;
        }
        // release ends the callback if it has not ended yet, so a caller that cancels
        // mid-animation still gets onAnimationEnd once; otherwise it only drops the pending
        // fallback end.
        if (callbackState != null) {
            callbackState.release();
        }
    }

    /**
     * 动画执行
     * @param start
     * @param end
     * @param interpolator
     * @param duration
     * @param callback
     */
    public void startValueAnimator(float start, float end, TimeInterpolator interpolator, int duration, AnimationCallback callback) {
        // Cancelling before callbackState is replaced lets the old animator's cancel listener end
        // the old state, not the new one.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The animator always runs a 0-to-1 fraction under the given interpolator, and the update
        // listener maps that fraction onto start..end.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(interpolator);
        // Removes the old state's delayed end task so it does not run later.
        if (callbackState != null) {
            callbackState.clearCallbacks();
        }
        callbackState = new AnimateCallBackState(callback, duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pos;
                // When start equals end, every frame reports end. Otherwise the interpolated
                // fraction is remapped; for example, fraction 0.5 with start 0 and end 800 gives
                // 400.
                if (start - end == 0) {
                    pos = end;
                } else {
                    pos = (float) AnimateAdapter.remap(animation.getAnimatedFraction(), 0, 1, start, end);
                }
                // The first update also starts the state if onAnimationStart has not run yet.
                callbackState.updateAnimation(pos);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                CalLog.i(logTag, "onAnimationStart");
                callbackState.startAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                CalLog.i(logTag, "onAnimationEnd");
                // Clearing the reference here makes isRunning false once the animation has
                // finished.
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                    valueAnimator = null;
                }

                callbackState.endAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                CalLog.i(logTag, "onAnimationCancel");
                // Cancelling ends the state as well; the state's ended flag stops the end listener
                // that follows a cancel from notifying the callback a second time.
                callbackState.endAnimation();
            }

        });

        CalLog.d(logTag, "doValueAnimator start : " + start + " end : " + end + ",duration:" + duration);
        valueAnimator.start();
    }

    /**
     * Slides mainLayout and contentLayout along X and fades and moves the left content layout of
     * splitLayoutHelper, all over one duration. isVisible picks the direction and windowWidth sets
     * the distances. mainInterpolator shapes only the main view; contentInterpolator shapes the
     * other three animators.
     */
    public void startSlideAnimation(final View mainLayout, final View contentLayout, final SplitLayoutHelper splitLayoutHelper,
                                    boolean isVisible, TimeInterpolator mainInterpolator, TimeInterpolator contentInterpolator,
                                    int duration, AnimationCallback callback, int windowWidth) {
        if (animationSet != null) {
            animationSet.cancel();
        }
        // Drops the old state's pending fallback end before the new state replaces it.
        if (callbackState != null) {
            callbackState.clearCallbacks();
        }
        callbackState = new AnimateCallBackState(callback, duration);

        final float fMainFrom;
        final float fMainTo;
        final float fMainRightFrom;
        final float fMainRightTo;
        final float fLeftAlphaFrom;
        final float fLeftAlphaTo;

        animationSet = new URAnimationSet();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // The listener work sits in try/catch so an exception from the callback or the
                // logging is only logged.
                try {
                    if (callbackState != null) {
                        callbackState.startAnimation();
                    }
                } catch (Exception e) {
                    CalLog.d(logTag, "URAnimationSet onAnimationStart error : " + e);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                try {
                    if (callbackState != null) {
                        callbackState.endAnimation();
                    }
                    CalLog.d(logTag,"URAnimationSet onAnimationEnd mainLayout getX :" + mainLayout.getX() + " , getTranslationX : " + mainLayout.getTranslationX()
                            + " , getLeft:" + mainLayout.getLeft() + " ,getVisibility:" + mainLayout.getVisibility() +
                        ", contentLayout getX :" + contentLayout.getX() + " , getTranslationX : " + contentLayout.getTranslationX()
                            + " ,getLeft:" + contentLayout.getLeft() + " ,getVisibility:" + contentLayout.getVisibility()
                    );
                } catch (Exception e) {
                    CalLog.d(logTag, "URAnimationSet onAnimationEnd error : " + e);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        // With isVisible true and windowWidth 1000, main moves from -300 to 0, content moves from
        // 0 to 1000, and the left layout fades from 1 to 0. With false each runs the other way:
        // main goes from 0 to -300, content from 1000 to 0, and the left layout fades in.
        if (isVisible) {
            fMainFrom = windowWidth * -0.3F;
            fMainTo = 0;

            fMainRightFrom = 0;
            fMainRightTo = windowWidth;
            fLeftAlphaFrom = 1;
            fLeftAlphaTo = 0;
        } else {
            fMainFrom = 0;
            fMainTo = windowWidth * -0.3F;

            fMainRightFrom = windowWidth;
            fMainRightTo = 0;
            fLeftAlphaFrom = 0;
            fLeftAlphaTo = 1;
        }

        final AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
            }

        };
        ObjectAnimator mainAnimator = ObjectAnimator
                .ofPropertyValuesHolder(mainLayout, PropertyValuesHolder.ofFloat(View.X, fMainFrom, fMainTo));
        mainAnimator.setInterpolator(mainInterpolator);
        mainAnimator.setDuration(duration);
        mainAnimator.addListener(listenerAdapter);

        ObjectAnimator mainRightAnimator = ObjectAnimator
                .ofPropertyValuesHolder(contentLayout, PropertyValuesHolder.ofFloat(View.X, fMainRightFrom, fMainRightTo));
        mainRightAnimator.setInterpolator(contentInterpolator);
        mainRightAnimator.setDuration(duration);
        mainRightAnimator.addListener(listenerAdapter);
        ObjectAnimator leftAlphaAnimator = ObjectAnimator.ofPropertyValuesHolder(splitLayoutHelper.getLeftContentLayout(), PropertyValuesHolder
                .ofFloat(View.ALPHA, fLeftAlphaFrom, fLeftAlphaTo));
        leftAlphaAnimator.setInterpolator(contentInterpolator);
        leftAlphaAnimator.setDuration(duration);
        leftAlphaAnimator.addListener(listenerAdapter);


        //左右位置调整的动画
        final float startX = fMainRightFrom;
        final float endX = fMainRightTo;
        // The left layout moves with the content view but offset by one window width. For
        // windowWidth 1000 its X goes from -1000 to 0 when isVisible is true, and from 0 to -1000
        // when it is false.
        ObjectAnimator showDetailAnimator = ObjectAnimator.ofPropertyValuesHolder(splitLayoutHelper.getLeftContentLayout(), PropertyValuesHolder
                .ofFloat(View.X, startX - windowWidth, endX - windowWidth));
        showDetailAnimator.setInterpolator(contentInterpolator);
        showDetailAnimator.setDuration(duration);
        showDetailAnimator.addListener(listenerAdapter);
        // All four animators join one set, so they start together and the set's listener reports
        // start and end to the state.
        animationSet.addAnimation(URAnimation.create(mainAnimator));
        animationSet.addAnimation(URAnimation.create(mainRightAnimator));
        animationSet.addAnimation(URAnimation.create(leftAlphaAnimator));
        animationSet.addAnimation(URAnimation.create(showDetailAnimator));

        animationSet.start();

        CalLog.d(logTag, "URAnimationSet start mainLayout getX :" + mainLayout.getX() + " , getTranslationX : " + mainLayout.getTranslationX()
                + " , getLeft:" + mainLayout.getLeft() + " ,getVisibility:" + mainLayout.getVisibility() +
                ", contentLayout getX :" + contentLayout.getX() + " , getTranslationX : " + contentLayout.getTranslationX()
                + " ,getLeft:" + contentLayout.getLeft() + " ,getVisibility:" + contentLayout.getVisibility()
        );
    }
}
