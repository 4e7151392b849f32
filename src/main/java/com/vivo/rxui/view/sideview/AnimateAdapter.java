/*
 * Drives one float transition from a start value to an end value for a listener, either as a
 * spring simulation or as a fixed 450 ms eased ValueAnimator. The spring path reports the spring's
 * own value to the listener directly. The eased path routes start, updates and end through an
 * AnimateCallBackState, which reports start and end once each and ends the run on a timer.
 * cancelAnimation stops whichever animator is live and removes that timer.
 */
package com.vivo.rxui.view.sideview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

import app.util.CalLog;
import mathutil.RangeUtils;
import springanim.SpringAnimator;
import springcore.SpringParams;
import springcore.SpringState;
import springlistener.SpringListenerAdapter;
import springvalue.SpringValue;

class AnimateAdapter {
    private final String tag = "AnimateAdapter";
    private ValueAnimator valueAnimator;
    private SpringAnimator springAnimator;
    private int springVelocity;
    private float springTension;
    private float springFriction;

    /**
     * Created anew for each eased (non-spring) run; holds the once-only start/end guard and its
     * fallback end timer.
     */
    private AnimateCallBackState callbackState;

    public void cancelAnimation() {
        if (springAnimator != null) {
            springAnimator.cancel();
            springAnimator = null;
        }
        if (valueAnimator != null) {
            // Cancelling a started ValueAnimator delivers its end callback, so the end listener
            // below can still run and report onAnimationEnd once through callbackState.
            valueAnimator.cancel();
            valueAnimator = null;
        }
        if(callbackState != null){
            callbackState.clearCallbacks();
        }
    }

    public void setSpringParams(int springVelocity, float springTension, float springFriction) {
        this.springVelocity = springVelocity;
        this.springTension = springTension;
        this.springFriction = springFriction;
    }

    public void startAnimation(boolean spring, float form, float to, AnimateListener listener) {
        if (spring) {
            SpringValue springValue = new SpringValue();
            // The start velocity is capped at 400, so a stored velocity of 900 starts the spring
            // at 400 while 250 is used as is.
            springAnimator = new SpringAnimator(springValue, form, to, springVelocity > 400.0F ? 400.0F : springVelocity);
            springAnimator.setConfig(SpringParams.create(springFriction, springTension));
            springAnimator.setListener(new SpringListenerAdapter() {
                @Override
                public void onSpringUpdate(SpringState spring, double value) {
                    super.onSpringUpdate(spring, value);
                    if (listener != null) {
                        listener.onAnimationUpdate(springValue.getValue());
                    }
                }

                @Override
                public void onSpringStart() {
                    super.onSpringStart();
                    CalLog.debug(tag, "onSpringStart");
                    if (listener != null) {
                        listener.onAnimationStart();
                    }
                }

                @Override
                public void onSpringEnd() {
                    super.onSpringEnd();
                    CalLog.debug(tag, "onSpringEnd");
                    if (springAnimator != null) {
                        springAnimator.destroy();
                        springAnimator = null;
                    }
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            CalLog.debug(tag, "doSpringKitAnimator start : " + form + " end : " + to);
            springAnimator.start();
        } else {
            // Cubic Bezier easing with control points (0.36, 0.3) and (0.1, 1.0); the animator
            // only runs a 0 to 1 fraction, and the update listener turns it into the real value.
            PathInterpolator pathInterpolator = new PathInterpolator(0.36F, 0.3F, 0.1F, 1.0F);
            valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
            valueAnimator.setDuration(450L);
            valueAnimator.setInterpolator(pathInterpolator);
            // Drops the replaced state's pending fallback end, so its timer cannot fire an end for
            // the previous run afterwards.
            if(callbackState != null){
                callbackState.clearCallbacks();
            }
            // The fallback end fires 33 ms after the duration, at 483 ms, if the animator's own
            // end callback has not arrived by then.
            callbackState = new AnimateCallBackState(listener, 450);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value;
                    // When form equals to, that constant value is reported; for example, form = to =
                    // 5 reports 5.
                    if (form - to == 0) {
                        value = to;
                    } else {
                        value = (float) RangeUtils.mapRange(animation.getAnimatedFraction(), 0.0, 1.0, form, to);
                    }
                    callbackState.updateAnimation(value);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    CalLog.debug(tag, "onAnimationStart");
                    callbackState.startAnimation();
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    CalLog.debug(tag, "onAnimationEnd");
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        valueAnimator = null;
                    }
                    // If the fallback timer already ended the run, this call reaches no listener,
                    // since endAnimation returns once ended is set.
                    callbackState.endAnimation();
                }
            });
            CalLog.debug(tag, "doValueAnimator start : " + form + " end : " + to);
            valueAnimator.start();
            // Also called from onAnimationStart above; the started flag makes the second call a
            // no-op, so the listener hears one start and only one fallback timer is posted.
            callbackState.startAnimation();
        }
    }
}
