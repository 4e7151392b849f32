/*
 * Drives press feedback and small show or hide animations on Android views. startPressDown and
 * startPressUp share per-view state through view tags: the two ValueAnimators, a type bitmask (1
 * scales, 2 fades), target scale and alpha, and the release duration. Through these tags each can
 * cancel the other and continue from the values it had reached. TouchFeedbackListener, installed
 * by setTouchListener, calls press-down on ACTION_DOWN and press-up on release or cancel, performs
 * the click itself, and uses a GestureDetector so a long press does not also click. The remaining
 * static methods run one-off ObjectAnimator or AnimatorSet animations over alpha, scale and
 * translation with the shared path interpolators, and getFontScaleLevel maps the current font
 * scale to a level.
 */
package app.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.R;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.core.utils.InterpolatorUtils;
import com.torviria.widget.searchhistory.SearchHistoryAdapter;

public abstract class TouchFeedbackAnimator {

    /**
     * Set once on each press animator when it is first created; later presses reuse the stored
     * animator, so this interpolator is never set again.
     */
    private static final Interpolator springInterpolator = InterpolatorUtils.createBezierInterpolator(0.25F, 0.45F, 0.3F, 1);
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.4f, 0.0f, 0.6f, 1);
    /**
     * Same control points as sineInterpolator below; the two are separate instances with identical
     * curves.
     */
    public static final  PathInterpolator emphasizedInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1f);
    /**
     * Same control points as easeInterpolator; used only for the translation in
     * playTranslationAnimation.
     */
    private static final PathInterpolator decelerateInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);


    private static final PathInterpolator sineInterpolator = new PathInterpolator(0.33f, 0.00f, 0.67f, 1f);
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Used only for the 150 ms alpha part of the non-hide branch of playHideAnimation.
     */
    public static final PathInterpolator smoothInterpolator = new PathInterpolator(0.15f, 0.22f, 0.57f, 1f);

    /**
     * Returns -1 for a null context, otherwise i + 1 for the first entry the current fontScale
     * does not exceed, and 3 when it exceeds every entry. For example, with levels {1.0, 1.3}, a
     * fontScale of 1.15 skips 1.0 and stops at 1.3, returning 2.
     */
    public static int getFontScaleLevel(Context context) {
        if (context == null) {
            return -1;
        } else {
            // Read from the application context, so the level follows the app-wide configuration
            // rather than any override on the given context.
            float fontScale = context.getApplicationContext().getResources().getConfiguration().fontScale;
            float[] scaleLevels = com.torviria.core.utils.FontScaleUtils.getFontScales();
            int i = 0;

            for(int length = scaleLevels.length; i < length; ++i) {
                // The 0.001 margin lets a fontScale equal to a level, give or take float rounding,
                // match that level instead of falling through to the next one.
                if (fontScale < scaleLevels[i] + 0.001) {
                    return i + 1;
                }
            }

            return 3;
        }
    }

        /**
         * Animates toward the pressed scale and alpha over 200 ms. Skipped when ViewHelper.isTouchAnimationEnabled(view) is
         * false or touch exploration is on.
         */
        public static void startPressDown(final View view) {
        if (ViewHelper.isTouchAnimationEnabled(view) && !isAccessibilityActive(view.getContext())) {
            // The animators live in view tags so a later press, or startPressUp, finds the same
            // instances and can cancel them or read their current values.
            final Object targetAnimDown = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
            final Object targetAnimUp = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            final Object type = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
            final Object targetScale = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
            final Object targetAlpha = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
            ValueAnimator downAnim = targetAnimDown instanceof ValueAnimator ? (ValueAnimator)targetAnimDown : null;
            ValueAnimator animUp = targetAnimUp instanceof ValueAnimator ? (ValueAnimator)targetAnimUp : null;
            // Without a stored type the default is 2, so only alpha is animated; scale runs only
            // when bit 1 is set.
            int animType = type instanceof Integer ? (Integer)type : 2;
            float animStartScale = 1.0F;
            float animStartScaleY = 1.0F;
            float animStartAlpha = 1.0F;
            // Pressed targets default to scale 0.9 and alpha 0.3; startPressUp uses the same
            // defaults as its starting point.
            float animEndScale = targetScale instanceof Float ? (Float)targetScale : 0.9F;
            float animEndAlpha = targetAlpha instanceof Float ? (Float) targetAlpha : 0.3F;
            // Each call adds a fresh update listener, so the old ones must be removed first;
            // otherwise they pile up and keep applying with the animType they captured.
            if (downAnim != null) {
                if (downAnim.isRunning()) {
                    downAnim.cancel();
                }

                downAnim.removeAllUpdateListeners();
                downAnim.removeAllListeners();
            }

            if (animUp != null) {
                if (animUp.isRunning()) {
                    // Values are read while the release is still running and before cancel, so a
                    // quick re-press continues from where it was. For example, a release halfway
                    // at scale 0.95 and alpha 0.65 makes this run 0.95 to 0.9 and 0.65 to 0.3
                    // instead of jumping back to 1.
                    animStartScale = (Float) animUp.getAnimatedValue("scaleX");
                    animStartScaleY = (Float) animUp.getAnimatedValue("scaleY");
                    animStartAlpha = (Float) animUp.getAnimatedValue("alpha");
                    animUp.cancel();
                }

                animUp.removeAllUpdateListeners();
                animUp.removeAllListeners();
            }

            // Created lazily on the first press and stored at once, so startPressUp can reach it
            // even before it finishes.
            if (downAnim == null) {
                downAnim = new ValueAnimator();
                downAnim.setInterpolator(springInterpolator);
                ViewHelper.setTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnim);
            }

            downAnim.setDuration(200L);
            final int finalAnimType = animType;
            downAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The pivot is reset on every frame from the current size (width >> 1 is half
                    // the width), so scaling stays centred even if the view is resized
                    // mid-animation.
                    if ((finalAnimType & 1) != 0) {
                        view.setPivotX((float)(view.getWidth() >> 1));
                        view.setPivotY((float)(view.getHeight() >> 1));
                        view.setScaleX((Float) valueAnimator.getAnimatedValue("scaleX"));
                        view.setScaleY((Float) valueAnimator.getAnimatedValue("scaleY"));
                    }

                    if ((finalAnimType & 2) != 0) {
                        ViewHelper.setAlpha(view, (Float) valueAnimator.getAnimatedValue("alpha"));
                    }

                }
            });
            // The holders are built from View.SCALE_X, View.SCALE_Y and View.ALPHA, whose names
            // are "scaleX", "scaleY" and "alpha", which are the keys the update listener and
            // startPressUp pass to getAnimatedValue.
            downAnim.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{animStartScale, animEndScale}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{animStartScaleY, animEndScale}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{animStartAlpha, animEndAlpha})});
            downAnim.start();
        }
    }

        /**
         * Animates back to scale 1 and alpha 1. Unlike startPressDown it runs even when
         * ViewHelper.isTouchAnimationEnabled(view) is false, but then duration stays 0 and the view snaps straight back.
         */
        public static void startPressUp(final View view) {
        // With touch exploration on, nothing runs at all, so a view left pressed by other code is
        // not restored here.
        if (!isAccessibilityActive(view.getContext())) {
            long duration = 0L;
            if (ViewHelper.isTouchAnimationEnabled(view)) {
                // The release duration comes from a view tag through StringUtils.toInt, with 250
                // ms as the fallback.
                duration = StringUtils.toInt(ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), 250);
            }

            Object targetAnimDown = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
            final Object targetAnimUp = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
            Object type = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
            Object targetScale = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
            Object targetAlpha = ViewHelper.getTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);
            ValueAnimator downAnim = targetAnimDown instanceof ValueAnimator ? (ValueAnimator)targetAnimDown : null;
            ValueAnimator upAnim = targetAnimUp instanceof ValueAnimator ? (ValueAnimator)targetAnimUp : null;
            int animType = type instanceof Integer ? (Integer)type : 2;
            // When the press animation has already finished, the view is taken to sit at the
            // configured pressed values, so the release starts there; X and Y share one value
            // because press-down ends both at the same scale.
            float startScaleX = targetScale instanceof Float ? (Float)targetScale : 0.9F;
            float startScaleY = startScaleX;
            float startAlpha = targetAlpha instanceof Float ? (Float)targetAlpha : 0.3F;
            if (downAnim != null) {
                if (downAnim.isRunning()) {
                    // If the press is still running, the release starts from its current values
                    // instead, so a quick tap reverses without a jump.
                    startScaleX = (Float)downAnim.getAnimatedValue("scaleX");
                    startScaleY = (Float)downAnim.getAnimatedValue("scaleY");
                    startAlpha = (Float)downAnim.getAnimatedValue("alpha");
                    downAnim.cancel();
                }

                downAnim.removeAllUpdateListeners();
                downAnim.removeAllListeners();
            }

            // A release already in flight is cancelled and restarted from the values chosen above.
            if (upAnim != null) {
                if (upAnim.isRunning()) {
                    upAnim.cancel();
                }

                upAnim.removeAllUpdateListeners();
                upAnim.removeAllListeners();
            }

            if (upAnim == null) {
                upAnim = new ValueAnimator();
                upAnim.setInterpolator(springInterpolator);
                ViewHelper.setTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnim);
            }

            upAnim.setDuration(duration);
            upAnim.removeAllUpdateListeners();
            final int finalAnimType = animType;
            upAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if ((finalAnimType & 1) != 0) {
                        view.setPivotX((float)(view.getWidth() >> 1));
                        view.setPivotY((float)(view.getHeight() >> 1));
                        view.setScaleX((Float) valueAnimator.getAnimatedValue("scaleX"));
                        view.setScaleY((Float) valueAnimator.getAnimatedValue("scaleY"));
                    }

                    if ((finalAnimType & 2) != 0) {
                        ViewHelper.setAlpha(view, (Float) valueAnimator.getAnimatedValue("alpha"));
                    }

                }
            });
            // Always returns to scale 1 and alpha 1, whatever was configured for the pressed
            // state.
            upAnim.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{startScaleX, 1.0F}), PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{startScaleY, 1.0F}), PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{startAlpha, 1.0F})});
            upAnim.start();
        }
    }

    public static boolean isAccessibilityActive(Context context) {
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE.
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService("accessibility");
        // All three must hold; accessibility enabled without touch exploration still lets the
        // animations run.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * Consumes every touch event and performs clicks itself, pairing each gesture with the
     * press-down and press-up animations.
     */
    private static class TouchFeedbackListener implements View.OnTouchListener {
        /**
         * When false, a cancel that follows a long press leaves the view in its pressed look.
         */
        private boolean resetOnCancel;
        /**
         * Cleared on each ACTION_DOWN and set by the gesture detector's onLongPress, so it covers
         * only the current gesture.
         */
        private boolean longPressed = false;

        /**
         * Stays null for views that were not long-clickable when the listener was built; onTouch
         * checks for that.
         */
        private GestureDetector gestureDetector;

        TouchFeedbackListener(View v, boolean resetOnCancel) {
            this.resetOnCancel = resetOnCancel;
            this.initGestureDetector(v);
        }

        private void initGestureDetector(View view) {
            // The choice is made once at construction, so a view made long-clickable later gets no
            // long-press handling from this listener.
            if (!view.isLongClickable()) {
                return;
            }
            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // Checked again when the long press fires, so a view that stopped being
                    // long-clickable in the meantime is not long-clicked.
                    if (view.isLongClickable()) {
                        view.performLongClick();
                        longPressed = true;
                        // The marker tag is set here and never cleared in this class.
                        ViewHelper.setTag(view,
                                com.torviria.widget.searchhistory.R.id.torviria_vsearchhistory_tag_long_click_key,
                                "long_click_tag");
                    }
                }
            });
        }

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // The detector sees each event before the switch, so its long-press state is up to
            // date when ACTION_UP reads longPressed.
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    TouchFeedbackAnimator.startPressDown(v);
                    // Reset after the detector has taken the DOWN event; its long press fires only
                    // later, so this does not wipe a new one.
                    longPressed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A release outside the view's bounds plays the release animation but does not
                    // click.
                    if (ViewHelper.isTouchInside(v, event)) {
                        // 有长按判定，防止长按达到触发条件的同时触发click
                        if (!longPressed) {
                            // Called directly because this listener consumes the events, so the
                            // view's own click handling never runs.
                            v.performClick();
                        }
                    }
                    TouchFeedbackAnimator.startPressUp(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Press-up is skipped only after a long press with resetOnCancel unset, leaving
                    // the view in its pressed state.
                    if (!longPressed || resetOnCancel) {
                        TouchFeedbackAnimator.startPressUp(v);
                    }
                    break;
                default:
            }

            // Returning true keeps the view's own onTouchEvent from running, so clicks come only
            // from performClick above and long clicks only from the detector.
            return true;
        }
    }

    public static void enableTouchFeedback(View view) {
        // resetOnCancel is true, so a cancel always restores the view, even after a long press.
        setTouchListener(view, true);
    }

    public static void setTouchListener(View view, boolean resetOnCancel) {
        // Overwrites any earlier type with 2, so views set up this way only fade on press, never
        // scale.
        ViewHelper.setTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, 2);
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new TouchFeedbackListener(view, resetOnCancel));
    }

    /**
     * 淡出并缩小的动画，结束或取消后恢复原状
     * @param playPauseBtn 需要动画的View
     * @param isHide 为 true 时缩小到 0，否则缩小到 0.9
     */
    public static void playHideAnimation(View playPauseBtn, boolean isHide) {
        if (playPauseBtn == null) return;

        // The hide branch shrinks to 0 and fades together over 350 ms; the other branch stops the
        // scale at 0.9 and finishes the fade sooner.
        if(isHide){
            // 创建透明度变化动画
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(playPauseBtn, "alpha", 1f, 0f);

            // 创建缩放动画(X轴和Y轴)
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(playPauseBtn, "scaleX", 1f, 0.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(playPauseBtn, "scaleY", 1f, 0.0f);

            // 配置动画集合
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeOut, scaleX, scaleY);
            // Duration and interpolator set on the AnimatorSet apply to each of its three
            // children.
            animatorSet.setDuration(350);
            animatorSet.setInterpolator(easeInterpolator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    // 取消时重置状态
                    playPauseBtn.setAlpha(1f);
                    playPauseBtn.setScaleX(1f);
                    playPauseBtn.setScaleY(1f);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束时重置状态
                    playPauseBtn.setAlpha(1f);
                    playPauseBtn.setScaleX(1f);
                    playPauseBtn.setScaleY(1f);
                }
            });

            // 开始动画
            animatorSet.start();


        }else {
            // 创建透明度变化动画
            ObjectAnimator colorChange = ObjectAnimator.ofFloat(playPauseBtn, "alpha", 1f, 0.0f);
            // In this branch the alpha reaches 0 after 150 ms while the scale takes 350 ms.
            colorChange.setDuration(150);
            colorChange.setInterpolator(smoothInterpolator);


            // 创建缩放动画(X轴和Y轴)
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(playPauseBtn, "scaleX", 1f, 0.9f);
            scaleX.setDuration(350);
            scaleX.setInterpolator(easeInterpolator);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(playPauseBtn, "scaleY", 1f, 0.9f);
            scaleY.setDuration(350);
            scaleY.setInterpolator(easeInterpolator);

            // 配置动画集合
            AnimatorSet animatorSet = new AnimatorSet();
            // The set has no duration of its own, so each child keeps its own timing, and the end
            // listener fires only after the longest, the 350 ms scale.
            animatorSet.playTogether(colorChange, scaleX, scaleY);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    // 取消时重置状态
                    playPauseBtn.setAlpha(1f);
                    playPauseBtn.setScaleX(1f);
                    playPauseBtn.setScaleY(1f);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束时重置状态
                    playPauseBtn.setAlpha(1f);
                    playPauseBtn.setScaleX(1f);
                    playPauseBtn.setScaleY(1f);
                }
            });

            // 开始动画
            animatorSet.start();


        }
    }



    /**
     * 水平平移 viewTop，同时改变 thumb 的透明度
     * @param thumb 做透明度动画的View
     */
    public static void playTranslationAnimation(View viewTop, View thumb, float translationTo,float translationEnd, float alphaFrom, float alphaTo, long duration) {
        // A null view on either side does nothing.
        if (viewTop == null || thumb == null) return;
        AnimatorSet set = new AnimatorSet();

        // 创建平移和透明度动画
        ObjectAnimator translationY = ObjectAnimator.ofFloat(viewTop, "translationX", translationTo, translationEnd);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(thumb, "alpha", alphaFrom, alphaTo);
        // Translation always runs 300 ms; only the alpha uses the duration argument, so with 500
        // the thumb keeps fading for 200 ms after viewTop stops.
        translationY.setDuration(300);
        translationY.setInterpolator(decelerateInterpolator);

        alpha.setDuration(duration);
        alpha.setInterpolator(sineInterpolator);

        // As with the other sets, no set-level duration is given, so the two children keep their
        // separate timings.
        set.playTogether(translationY, alpha);
        set.start();
    }

    // 动画公共方法
    public static void animateAlpha(View targetView, float startAlpha, float endAlpha, long duration,
                                    PathInterpolator interpolator , Animator.AnimatorListener listener) {
        // A null or non-VISIBLE view (INVISIBLE or GONE) is left alone, and the listener gets no
        // callbacks at all.
        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            // The start alpha is applied before the animator starts, so the view shows it from the
            // first frame.
            ViewHelper.setAlpha(targetView, startAlpha);

            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", startAlpha, endAlpha);
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.start();
        }
    }


    // 渐隐并隐藏的动画实现
    public static void fadeOutAndHide(final View targetView, float startAlpha, float endAlpha, long duration,
                                      PathInterpolator interpolator , boolean isEditMode) {
        // The view is hidden only when isEditMode is true; because cancelling an animator also
        // calls onAnimationEnd, a cancelled fade hides it too.
        animateAlpha(targetView, startAlpha, endAlpha, duration, interpolator, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isEditMode) {
                    ViewHelper.setVisibility(targetView, View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    // 透明度动画，结束或取消时隐藏View并通知 adapter
    public static ObjectAnimator fadeAlphaWithListener(final View targetView, float startAlpha, float endAlpha, long duration,
                                      PathInterpolator interpolator, SearchHistoryAdapter adapter) {
        // Returns the running animator so the caller can cancel it, or null when the view is null
        // or not VISIBLE; in that case the adapter is not told anything.
        if (targetView != null && targetView.getVisibility() == View.VISIBLE) {
            ViewHelper.setAlpha(targetView, startAlpha);

            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", startAlpha, endAlpha);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setVisibility(targetView, View.GONE);
                    adapter.setEditMode(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel is followed by onAnimationEnd, so these two calls run again right
                    // after.
                    ViewHelper.setVisibility(targetView, View.GONE);
                    adapter.setEditMode(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.start();

            return animator;
        }

        return null;
    }

}
