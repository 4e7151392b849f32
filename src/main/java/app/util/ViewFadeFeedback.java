/*
 * Gives views touch feedback by fading their alpha. attachFeedback installs one shared touch
 * listener that dims the view on touch down and restores it on up or cancel, and clicks the view
 * when the finger lifts inside it. The press animator (200 ms, to 0.3) and the release animator
 * (250 ms, to 1) are created lazily and cached in the view's tags under R.id.press_obj and
 * R.id.release_obj. Each starts from the other's current alpha if that one is still running. Only
 * enabled, clickable views animate.
 */
package app.util;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import com.evmerel.calendar.R;

public abstract class ViewFadeFeedback {
    /**
     * Alpha动画插值器
     */
    private static final Interpolator interpolator = com.torviria.core.utils.InterpolatorUtils.createBezierInterpolator(0.33f, 0.1f, 0.67f, 1f);

    /**
     * One listener instance is shared by every attached view. It returns true for every event, so
     * the view's own click handling happens only through performClick on ACTION_UP. Moves are
     * ignored, and lifting outside the view restores alpha without a click.
     */
    private static View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressFeedback(v);
                    break;
                case MotionEvent.ACTION_UP: {
                    releaseFeedback(v);
                    if (com.torviria.core.utils.ViewHelper.isTouchInside(v, event)) {
                        v.performClick();
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    releaseFeedback(v);
                    break;
                }
            }
            return true;
        }
    };

    public static Object getViewTag(View view, int key) {
        if (view == null) {
            return null;
        }
        return view.getTag(key);
    }

    public static void pressFeedback(final View view) {
        if (isFeedbackEnabled(view)) {
            Object pressObj = getViewTag(view, R.id.press_obj);
            Object releaseObj = getViewTag(view, R.id.release_obj);
            ValueAnimator pressAnim = null;
            ValueAnimator releaseAnim = null;
            if (pressObj instanceof ValueAnimator) {
                pressAnim = (ValueAnimator) pressObj;
            }
            if (releaseObj instanceof ValueAnimator) {
                releaseAnim = (ValueAnimator) releaseObj;
            }
            if (pressAnim == null) {
                pressAnim = new ValueAnimator();
                pressAnim.setDuration(200L);
                pressAnim.setInterpolator(interpolator);
                setViewTag(view, R.id.press_obj, pressAnim);
            }
            // The old listener is dropped before each press, so the cached animator has exactly
            // one listener writing this view's alpha.
            pressAnim.removeAllUpdateListeners();
            pressAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    view.setAlpha(alpha);
                }
            });
            // Starts from full alpha unless a release fade is still running. In that case it
            // continues from that fade's current alpha and cancels it, so the two animators do not
            // both set alpha.
            float startAlpha = 1f;
            if (releaseAnim != null && releaseAnim.isRunning()) {
                startAlpha = (float) releaseAnim.getAnimatedValue("alpha");
                releaseAnim.cancel();
            }
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", startAlpha, 0.3f);
            pressAnim.setValues(alphaHolder);
            pressAnim.start();
        }
    }

    public static void releaseFeedback(final View view) {
        if (isFeedbackEnabled(view)) {
            Object pressObj = getViewTag(view, R.id.press_obj);
            Object releaseObj = getViewTag(view, R.id.release_obj);
            ValueAnimator pressAnim = null;
            ValueAnimator releaseAnim = null;
            if (pressObj instanceof ValueAnimator) {
                pressAnim = (ValueAnimator) pressObj;
            }
            if (releaseObj instanceof ValueAnimator) {
                releaseAnim = (ValueAnimator) releaseObj;
            }
            if (releaseAnim == null) {
                releaseAnim = new ValueAnimator();
                releaseAnim.setDuration(250L);
                releaseAnim.setInterpolator(interpolator);
                setViewTag(view, R.id.release_obj, releaseAnim);
            }
            // The listener is replaced here for the same reason as in pressFeedback: exactly one
            // listener drives the view.
            releaseAnim.removeAllUpdateListeners();
            releaseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue("alpha");
                    view.setAlpha(alpha);
                }
            });
            // Defaults to 0.3, the press target, when no press fade is running. Otherwise it
            // continues from the press fade's current alpha and cancels that fade.
            float startAlpha = 0.3f;
            if (pressAnim != null && pressAnim.isRunning()) {
                startAlpha = (float) pressAnim.getAnimatedValue("alpha");
                pressAnim.cancel();
            }
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", startAlpha, 1f);
            releaseAnim.setValues(alphaHolder);
            releaseAnim.start();
        }
    }

    public static boolean isFeedbackEnabled(View view) {
        // The listener still calls performClick on a disabled or non-clickable view when the
        // finger lifts inside it; only the fade is skipped.
        if (view != null && view.isEnabled() && view.isClickable()) {
            return true;
        }
        return false;
    }

    public static void attachFeedback(View view) {
        if (view != null) {
            // This replaces any touch listener already set on the view.
            view.setOnTouchListener(touchListener);
        }
    }

    public static void setViewTag(View view, int key, Object value) {
        if (view != null) {
            view.setTag(key, value);
        }
    }
}
