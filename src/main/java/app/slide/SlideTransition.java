/*
 * Slides views in and out of a transition scene by moving their translation a fraction of the
 * scene root's width or height toward one edge, and keeps a fragment mask view in the container in
 * step with the slide. When the transition captures values, each view's on-screen position is
 * stored under one key; onAppear and onDisappear then read it, get the off-screen translation from
 * the offset calculator chosen by setSlideDirection, and pass both to SlideAnimationHelper.
 * createAnimator wraps those animators with the configured duration and interpolator, and attaches
 * listeners that move, fade and hide the mask according to the AnimParam mode. The constructor
 * must run setSlideDirection before reading the config's range, and slideConfig is read throughout
 * as shared per-instance state.
 */
package app.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.transition.SidePropagation;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.vivo.libresponsive.R;
import com.vivo.rxui.view.splitview.impl.FragmentMaskView;

import focus.FocusChangeCallback;
import app.util.CalLog;

/**
 * A Visibility transition whose slide edge, distance fraction, duration and mask behaviour are all
 * fixed per instance by the constructor.
 */
public class SlideTransition extends Visibility {

    /**
     * These shared base interpolators go to SlideAnimationHelper: decelerate for appearing views
     * and accelerate for disappearing ones.
     */
    private static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final TimeInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * Moves the view left by a whole share of the scene root's width from its current translation.
     * With width 1080, fraction 1 and translationX 0, the result is -1080, just past the left
     * edge.
     */
    private static final SlideOffsetCalculator slideLeft = new HorizontalOffsetCalculator() {
        @Override
        public float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            float x = view.getTranslationX() - (((float) sceneRoot.getWidth()) * distanceFraction);
            return x;
        }
    };

    /**
     * In RTL, "start" is the right edge. With width 1080, fraction 0.5
     * and translationX 0, this gives +540 in RTL and -540 in LTR.
     */
    private static final SlideOffsetCalculator slideStartRtl = new HorizontalOffsetCalculator() {
        @Override
        public float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                float x = view.getTranslationX() + (((float) sceneRoot.getWidth()) * distanceFraction);
                return x;
            }
            // Outside RTL, "start" is the left edge, so this branch matches slideLeft.
            float x2 = view.getTranslationX() - (((float) sceneRoot.getWidth()) * distanceFraction);
            return x2;
        }
    };

    /**
     * Moves up by a share of the scene root's height. With height 1920, fraction 0.5 and
     * translationY 0, the result is -960.
     */
    private static final SlideOffsetCalculator slideUp = new VerticalOffsetCalculator() {
        @Override
        public float computeVerticalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            float y = view.getTranslationY() - (((float) sceneRoot.getHeight()) * distanceFraction);
            return y;
        }
    };

    /**
     * Mirrors slideLeft. With width 1080, fraction 1 and translationX 0, the result is +1080.
     */
    private static final SlideOffsetCalculator slideRight = new HorizontalOffsetCalculator() {
        @Override
        public float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            float x = view.getTranslationX() + (((float) sceneRoot.getWidth()) * distanceFraction);
            return x;
        }
    };

    /**
     * Mirrors slideStartRtl, because "end" is the left edge in RTL. With width 1080, fraction 0.5
     * and translationX 0, this gives -540 in RTL and +540 in LTR.
     */
    private static final SlideOffsetCalculator slideEndRtl = new HorizontalOffsetCalculator() {
        @Override
        public float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            if (sceneRoot.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                float x = view.getTranslationX() - (((float) sceneRoot.getWidth()) * distanceFraction);
                return x;
            }
            float x2 = view.getTranslationX() + (((float) sceneRoot.getWidth()) * distanceFraction);
            return x2;
        }
    };

    /**
     * Moves down by a share of the scene root's height. This is the default calculator, matching
     * the initial slideDirection of 80.
     */
    private static final SlideOffsetCalculator slideDown = new VerticalOffsetCalculator() {
        @Override
        public float computeVerticalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            float y = view.getTranslationY() + (((float) sceneRoot.getHeight()) * distanceFraction);
            return y;
        }
    };

    /**
     * Returns the current translationY unchanged, so horizontal slides never move the view
     * vertically.
     */
    private abstract static class HorizontalOffsetCalculator implements SlideOffsetCalculator {
        private HorizontalOffsetCalculator() {
        }

        @Override
        public float computeVerticalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            return view.getTranslationY();
        }
    }

    /**
     * Restores a view that onDisappear forced to VISIBLE. It is registered as the animator's
     * listener, as its pause listener and as a transition listener, so visibility returns to its
     * original value at whichever end comes first. When asked to, it also holds the parent's
     * layout suppressed while the slide runs.
     */
    private static class SlideListener extends AnimatorListenerAdapter implements Transition.TransitionListener {
        /**
         * Set when the animator is cancelled. After that, pause, resume and restore no longer
         * touch visibility, though layout suppression is still lifted.
         */
        boolean cancelled = false;
        /**
         * Mirrors the current suppressLayout state, so the parent is called only when the
         * requested state actually changes.
         */
        private boolean layoutSuppressed;
        private final int originalVisibility;
        private final ViewGroup parentView;
        private final boolean suppressParentLayout;
        private final View targetView;

        SlideListener(View targetView, int originalVisibility, boolean suppressParentLayout) {
            this.targetView = targetView;
            this.originalVisibility = originalVisibility;
            // The parent is read once, here. A null parent turns off both suppression and
            // invalidation for this listener.
            this.parentView = (ViewGroup) targetView.getParent();
            this.suppressParentLayout = suppressParentLayout;
            // Suppression starts as soon as the listener is built, before the animator is started.
            setLayoutSuppressed(true);
        }

        @Override
        public void onTransitionStart(Transition transition) {
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // This can run after onAnimationEnd has already restored the view. Repeating it is
            // harmless: visibility is set to the same value again, and setLayoutSuppressed does
            // nothing when suppression is already off.
            restoreVisibility();
            // The listener detaches itself so that later runs of this transition do not call it
            // again.
            transition.removeListener(this);
        }

        @Override
        public void onTransitionCancel(Transition transition) {
        }

        @Override
        public void onTransitionPause(Transition transition) {
            // Layout is allowed while the transition is paused and suppressed again on resume.
            setLayoutSuppressed(false);
        }

        @Override
        public void onTransitionResume(Transition transition) {
            setLayoutSuppressed(true);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            restoreVisibility();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        /**
         * While the animator is paused, the view shows its real visibility. Resume forces it back
         * to VISIBLE (0) so the slide stays drawn.
         */
        @Override
        public void onAnimationPause(Animator animation) {
            if (!this.cancelled) {
                this.targetView.setTransitionVisibility(this.originalVisibility);
            }
        }

        @Override
        public void onAnimationResume(Animator animation) {
            if (!this.cancelled) {
                this.targetView.setTransitionVisibility(0);
            }
        }

        /**
         * Invalidating the parent makes the visibility change show up on the next draw.
         */
        private void restoreVisibility() {
            if (!this.cancelled) {
                this.targetView.setTransitionVisibility(this.originalVisibility);
                if (this.parentView != null) {
                    this.parentView.invalidate();
                }
            }
            setLayoutSuppressed(false);
        }

        private void setLayoutSuppressed(boolean suppress) {
            // Acts only when suppression was requested, the state differs and a parent exists.
            if (this.suppressParentLayout && this.layoutSuppressed != suppress && this.parentView != null) {
                this.layoutSuppressed = suppress;
                // The flag is updated before the call, so it records the requested state even if
                // suppressLayout throws. Any such failure is swallowed.
                try {
                    this.parentView.suppressLayout(suppress);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Gives the translation a view should have when it is off-screen for this slide, computed from
     * its current translation and the scene root's size scaled by distanceFraction.
     */
    private interface SlideOffsetCalculator {
        float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction);

        float computeVerticalOffset(ViewGroup sceneRoot, View view, float distanceFraction);
    }

    /**
     * Returns the current translationX unchanged, so vertical slides never move the view sideways.
     */
    private abstract static class VerticalOffsetCalculator implements SlideOffsetCalculator {

        @Override
        public float computeHorizontalOffset(ViewGroup sceneRoot, View view, float distanceFraction) {
            return view.getTranslationX();
        }
    }

    private static final String logTag = "FragmentSlide";
    /**
     * Key for the int[2] screen location (x at index 0, y at index 1) stored in both start and end
     * TransitionValues.
     */
    private static final String PROPNAME_SCREEN_POSITION = "android:slide:screenPosition";
    /**
     * The constructor replaces this through setSlideDirection, which also keeps slideDirection in
     * step with it.
     */
    private SlideOffsetCalculator offsetCalculator = slideDown;
    private int slideDirection = 80;
    /**
     * Applied to animators only when greater than zero, so 0 or a negative value keeps the
     * animator's own duration.
     */
    private int duration;
    private AnimParam slideConfig;
    /**
     * The share of the scene root's width or height to slide across. 1 means the full size. The
     * constructor overwrites it with slideConfig.getRange().
     */
    private float distanceFraction = 1f;

    /**
     * For a MODE_SHOW config, builds the slide directly on the starting view and manages its
     * visibility through SlideListener. Every other mode goes through Visibility's own disappear
     * handling.
     */
    @Override
    public Animator onDisappear(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility, TransitionValues endValues, int endVisibility) {
        // Transitions not set for disappearing produce no animator.
        if ((getMode() & MODE_OUT) != MODE_OUT) {
            return null;
        }
        // A view missing from the start values has nothing to slide from.
        if (startValues == null) {
            return null;
        }
        if (slideConfig.getType() == AnimParam.MODE_SHOW) {
            // Keep the view visible while it slides out, then restore its visibility
            View viewToKeep = startValues.view;
            if (viewToKeep != null) {
                // The visibility is captured before it is forced to VISIBLE (for example GONE), so
                // SlideListener can put it back afterwards.
                int originalVisibility = viewToKeep.getVisibility();
                // VISIBLE is forced before building the animator so the view is drawn during the
                // slide.
                viewToKeep.setTransitionVisibility(View.VISIBLE);
                // Calls the four-argument overload below directly.
                Animator animator = onDisappear(sceneRoot, viewToKeep, startValues, endValues);
                CalLog.debug(logTag, "onDisappear viewToKeep : " + viewToKeep + " , originalVisibility : " + originalVisibility + " , getVisibility() : " + viewToKeep.getVisibility());
                if (animator != null) {
                    // Passing true keeps the parent's layout suppressed until the slide ends or
                    // pauses.
                    SlideListener propsListener = new SlideListener(viewToKeep, originalVisibility, true);
                    animator.addListener(propsListener);
                    animator.addPauseListener(propsListener);
                    addListener(propsListener);
                } else {
                    // Without an animator no listener will ever restore the view, so its
                    // visibility is restored right away.
                    viewToKeep.setTransitionVisibility(originalVisibility);
                }
                return animator;
            }
            return null;
        }
        return super.onDisappear(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues values, TransitionValues endValues) {
        if (values == null) {
            return null;
        }
        // Relies on captureStartValues having stored the position. If the key were missing,
        // unboxing the array here would throw.
        int[] position = (int[]) values.values.get(PROPNAME_SCREEN_POSITION);
        int viewRight = position[0];
        int viewBottom = position[1];
        // The view moves from its current translation to the calculator's offset. For slideRight
        // with width 1080, fraction 1 and translationX 0, X goes from 0 to 1080.
        float startX = view.getTranslationX();
        float startY = view.getTranslationY();
        float endX = this.offsetCalculator.computeHorizontalOffset(sceneRoot, view, this.distanceFraction);
        float endY = this.offsetCalculator.computeVerticalOffset(sceneRoot, view, this.distanceFraction);
        CalLog.debug(logTag, "onDisappear : view:" + view + ": viewPosX:" + viewRight + ": position[1]:" + viewBottom + ": startX:" + startX + ": endX:" + endX + this.slideConfig.toString());
        // createAnimator later replaces the returned animator's interpolator with the config's
        // whenever slideConfig is set.
        Animator animator = SlideAnimationHelper.createAnimation(view, values, viewRight, viewBottom, startX, startY, endX, endY, accelerateInterpolator, this);
        // In MODE_HIDE, when the helper flag is on and the mask is in its reset state, the mask
        // fades from alpha 1 to 0 alongside the slide. The slide animator is passed in, and the
        // combined result is returned in its place.
        if (SlideAnimationHelper.maskAnimationEnabled && this.slideConfig != null && this.slideConfig.getType() == AnimParam.MODE_HIDE) {
            FragmentMaskView fragmentMaskView = findFragmentMaskView(sceneRoot);
            if (fragmentMaskView != null && fragmentMaskView.isReset()) {
                Object tag = view.getTag(R.id.tag_rxui_view_fragment_onfocuschangecallback);
                View targetView = fragmentMaskView.getTargetView();
                FocusChangeCallback fragmentOnFocusChangeCallback = null;
                if (tag instanceof FocusChangeCallback) {
                    fragmentOnFocusChangeCallback = (FocusChangeCallback) tag;
                }
                return SlideAnimationHelper.createMaskAnimation(targetView, values, viewRight, viewBottom, startX, endX, 1.0f, 0.0f, this.slideConfig.getInterpolator(), view.getWidth(), animator, fragmentOnFocusChangeCallback, this.duration);
            }
        }
        return animator;
    }

    /**
     * The id that the scene root's parent must have for any mask lookup or update to happen.
     */
    private int getContainerId() {
        return this.useMainLayout ? R.id.main_layout : R.id.content_layout;
    }

    private boolean useMainLayout = false;

    /**
     * setSlideDirection runs first, so an unsupported direction throws IllegalArgumentException
     * before any other field is set. slideConfig must not be null, because its range is read here.
     */
    public SlideTransition(int slideDirection, AnimParam slideConfig, int duration, boolean useMainLayout) {
        setSlideDirection(slideDirection);
        this.slideConfig = slideConfig;
        this.duration = duration;
        this.distanceFraction = slideConfig.getRange();
        this.useMainLayout = useMainLayout;
    }

    /**
     * Records where the view sits on screen. Both capture methods use it, so either set of values
     * can supply the position.
     */
    private void captureScreenPosition(TransitionValues transitionValues) {
        View view = transitionValues.view;
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        transitionValues.values.put(PROPNAME_SCREEN_POSITION, position);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        // Visibility records its own values first, and the screen position is added to the same
        // map.
        super.captureEndValues(transitionValues);
        captureScreenPosition(transitionValues);
        CalLog.verbose(logTag, "captureEndValues : view:" + transitionValues.view + ": getVisibility:" + transitionValues.view.getVisibility());
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        captureScreenPosition(transitionValues);
        CalLog.verbose(logTag, "captureStartValues : view:" + transitionValues.view + ": getVisibility:" + transitionValues.view.getVisibility());
    }

    /**
     * Takes the animator that Visibility builds through onAppear or onDisappear, then applies the
     * duration and the config's interpolator. Mask-tracking listeners are added only when the
     * result is an ObjectAnimator and a config is set, so any other Animator type gets only the
     * duration and interpolator.
     */
    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator animator = super.createAnimator(sceneRoot, startValues, endValues);
        if (animator != null && this.duration > 0) {
            animator.setDuration((long) this.duration);
        }
        if (!(animator == null || this.slideConfig == null)) {
            animator.setInterpolator(this.slideConfig.getInterpolator());
        }
        if (animator instanceof ObjectAnimator) {
            ObjectAnimator temp = (ObjectAnimator) animator;
            if (this.slideConfig != null) {
                // Moves and fades the fragment mask along with the sliding fragment
                temp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        try {
                            // Any null here skips the frame. Because of the surrounding catch, a
                            // failing frame is only logged.
                            if (!(SlideTransition.this.slideConfig == null || sceneRoot == null || valueAnimator == null)) {
                                ViewParent parent;
                                View parentView;
                                FragmentMaskView fragmentMaskView;
                                // MODE_NONE matches the appearing path. With view width w and
                                // animated fraction f, the mask sits at x = -w·f with alpha f. For
                                // w = 1000 and f = 0.25, currentXFraction is 750, x is -250 and
                                // alpha is 0.25. At f = 1, currentXFraction reaches 0 and the mask
                                // is set GONE.
                                if (SlideTransition.this.slideConfig.getType() == AnimParam.MODE_NONE) {
                                    if ((sceneRoot instanceof FrameLayout) && (((FrameLayout) sceneRoot).getParent() instanceof View)) {
                                        parent = ((FrameLayout) sceneRoot).getParent();
                                        parentView = (View) parent;
                                        if (parentView.getId() == SlideTransition.this.getContainerId()) {
                                            fragmentMaskView = (FragmentMaskView) parentView.findViewById(R.id.tag_rxui_fragment_mask_view);
                                            // Runs only when the mask is reset and its target is
                                            // shown, and when the animator's target is a View.
                                            if (!(fragmentMaskView == null || !fragmentMaskView.isReset() || !fragmentMaskView.isTargetShown()) && (valueAnimator instanceof ObjectAnimator) && (((ObjectAnimator) valueAnimator).getTarget() instanceof View)) {
                                                View viewTemp = (View) ((ObjectAnimator) valueAnimator).getTarget();
                                                // Only views whose transition name carries this
                                                // prefix drive the mask.
                                                if (!TextUtils.isEmpty(viewTemp.getTransitionName()) && viewTemp.getTransitionName().startsWith("RXUI_TransitionName_f")) {
                                                    float currentXFraction = ((float) viewTemp.getWidth()) - (((float) viewTemp.getWidth()) * valueAnimator.getAnimatedFraction());
                                                    fragmentMaskView.setAlpha(valueAnimator.getAnimatedFraction());
                                                    fragmentMaskView.setX(((float) (-viewTemp.getWidth())) + currentXFraction);
                                                    if (currentXFraction == 0.0f) {
                                                        CalLog.debug(logTag, "setXFraction width : " + viewTemp.getWidth() + " , x : " + viewTemp.getX() + " gone fragmentMask , view:" + viewTemp);
                                                        fragmentMaskView.setVisibility(View.GONE);
                                                    }
                                                    try {
                                                        Object tag = viewTemp.getTag(R.id.tag_rxui_view_fragment_onfocuschangecallback);
                                                        if (tag != null) {
                                                            FocusChangeCallback callback = (FocusChangeCallback) tag;
                                                            // The focus callback fires only on frames whose
                                                            // fraction is exactly 0 (start) or exactly 1 (end).
                                                            // A tag of any other type throws at the cast, and
                                                            // the inner catch logs it.
                                                            if (valueAnimator.getAnimatedFraction() == 0.0f) {
                                                                callback.onTransitionStart();
                                                            } else if (valueAnimator.getAnimatedFraction() == 1.0f) {
                                                                callback.onTransitionEnd();
                                                            }
                                                        }
                                                    } catch (Throwable e) {
                                                        CalLog.error(logTag, "createAnimator : onAnimationUpdate : " + e.getMessage());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (SlideTransition.this.slideConfig.getType() == AnimParam.MODE_HIDE) {
                                    if ((sceneRoot instanceof FrameLayout) && (((FrameLayout) sceneRoot).getParent() instanceof View)) {
                                        parent = ((FrameLayout) sceneRoot).getParent();
                                        parentView = (View) parent;
                                        if (parentView.getId() == SlideTransition.this.getContainerId()) {
                                            fragmentMaskView = (FragmentMaskView) parentView.findViewById(R.id.tag_rxui_fragment_mask_view);
                                            if (fragmentMaskView != null && fragmentMaskView.isReset() && (valueAnimator instanceof ObjectAnimator) && (((ObjectAnimator) valueAnimator).getTarget() instanceof View)) {
                                                View viewTemp = (View) ((ObjectAnimator) valueAnimator).getTarget();
                                                if (!TextUtils.isEmpty(viewTemp.getTransitionName()) && viewTemp.getTransitionName().startsWith("RXUI_TransitionName_f")) {
                                                    float currentXFraction = ((float) viewTemp.getWidth()) * valueAnimator.getAnimatedFraction();
                                                    // Within 50 px of the full width, the mask is hidden
                                                    // instead of moved. For w = 1000 and f = 0.96, 960
                                                    // is 40 px away, so it hides.
                                                    if (Math.abs(currentXFraction - ((float) viewTemp.getWidth())) < 50.0f) {
                                                        if (fragmentMaskView.isTargetShown()) {
                                                            CalLog.debug(logTag, "setXFraction width : " + viewTemp.getWidth() + " , x : " + viewTemp.getX() + " gone fragmentMask , view:" + viewTemp);
                                                            fragmentMaskView.setAlpha(0.0f);
                                                            fragmentMaskView.setX(0.0f);
                                                            fragmentMaskView.setVisibility(View.GONE);
                                                        }
                                                    } else if (fragmentMaskView.isTargetShown()) {
                                                        fragmentMaskView.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
                                                        fragmentMaskView.setX(currentXFraction - ((float) viewTemp.getWidth()));
                                                    } else {
                                                        CalLog.debug(logTag, "setXFraction width : " + viewTemp.getWidth() + " , x : " + viewTemp.getX() + " visible fragmentMask , view:" + viewTemp);
                                                        fragmentMaskView.setVisibility(View.VISIBLE);
                                                        fragmentMaskView.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
                                                        fragmentMaskView.setX(currentXFraction - ((float) viewTemp.getWidth()));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            CalLog.error(logTag, "createAnimator : onAnimationUpdate : " + e.getMessage());
                        }
                    }
                });
                // On end or cancel in MODE_HIDE or MODE_NONE, the mask is reset and hidden, so it
                // is not left at a mid-frame alpha or position. MODE_SHOW leaves it as it is.
                temp.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        CalLog.debug(logTag, "createAnimator : onAnimationCancel ");
                        if (SlideTransition.this.slideConfig.getType() == AnimParam.MODE_HIDE || SlideTransition.this.slideConfig.getType() == AnimParam.MODE_NONE) {
                            hideFragmentMask(sceneRoot);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        CalLog.debug(logTag, "createAnimator : onAnimationEnd ");
                        if (SlideTransition.this.slideConfig.getType() == AnimParam.MODE_HIDE || SlideTransition.this.slideConfig.getType() == AnimParam.MODE_NONE) {
                            hideFragmentMask(sceneRoot);
                        }
                    }
                });
            }
        }
        return animator;
    }

    /**
     * Returns null unless the scene root is a FrameLayout whose parent is a View carrying the
     * container id.
     */
    public FragmentMaskView findFragmentMaskView(ViewGroup sceneRoot) {
        if ((sceneRoot instanceof FrameLayout) && (((FrameLayout) sceneRoot).getParent() instanceof View)) {
            View parentView = (View) ((FrameLayout) sceneRoot).getParent();
            if (parentView.getId() == getContainerId()) {
                return (FragmentMaskView) parentView.findViewById(R.id.tag_rxui_fragment_mask_view);
            }
        }
        return null;
    }

    /**
     * Puts the mask back to alpha 0, x 0 and GONE. It does nothing under the same conditions in
     * which findFragmentMaskView would return null.
     */
    public void hideFragmentMask(ViewGroup sceneRoot) {
        if ((sceneRoot instanceof FrameLayout) && (((FrameLayout) sceneRoot).getParent() instanceof View)) {
            View parentView = (View) ((FrameLayout) sceneRoot).getParent();
            if (parentView.getId() == getContainerId()) {
                FragmentMaskView fragmentMaskView = (FragmentMaskView) parentView.findViewById(R.id.tag_rxui_fragment_mask_view);
                if (fragmentMaskView == null) {
                    return;
                }
                fragmentMaskView.setAlpha(0.0f);
                fragmentMaskView.setX(0.0f);
                fragmentMaskView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Accepts the android.view.Gravity values LEFT, RIGHT, TOP, BOTTOM, START and END (3, 5, 48,
     * 80, 8388611, 8388613), which SidePropagation.setSide also takes. Any other value throws
     * before any field changes.
     */
    public void setSlideDirection(int slideDirection) {
        switch (slideDirection) {
            case 3:
                this.offsetCalculator = slideLeft;
                break;
            case 5:
                this.offsetCalculator = slideRight;
                break;
            case 48:
                this.offsetCalculator = slideUp;
                break;
            case 80:
                this.offsetCalculator = slideDown;
                break;
            case 8388611:
                this.offsetCalculator = slideStartRtl;
                break;
            case 8388613:
                this.offsetCalculator = slideEndRtl;
                break;
            default:
                throw new IllegalArgumentException("Invalid slide direction");
        }
        this.slideDirection = slideDirection;
        // A new SidePropagation for the same side replaces any earlier one, so start delays follow
        // each view's distance from that edge.
        SidePropagation propagation = new SidePropagation();
        propagation.setSide(slideDirection);
        setPropagation(propagation);
    }

    /**
     * Runs the slide in reverse, from the calculator's offset back to the view's current
     * translation. For slideLeft with width 1080, fraction 1 and translationX 0, X goes from -1080
     * to 0.
     */
    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        if (endValues == null) {
            return null;
        }
        // Reads the position from the end values, since an appearing view may have no start
        // values.
        int[] position = (int[]) endValues.values.get(PROPNAME_SCREEN_POSITION);
        int viewLeft = position[0];
        int viewTop = position[1];
        float startX = view.getTranslationX();
        float startY = view.getTranslationY();
        float endX = this.offsetCalculator.computeHorizontalOffset(sceneRoot, view, this.distanceFraction);
        float endY = this.offsetCalculator.computeVerticalOffset(sceneRoot, view, this.distanceFraction);
        CalLog.debug(logTag, "onAppear : view:" + view + ": viewPosX:" + viewLeft + ": position[1]:" + viewTop + ": startX:" + endX + ": endX:" + startX + this.slideConfig.toString() + ",sceneRoot:" + sceneRoot + ",getTransitionName: " + view.getTransitionName());
        // When the view is a direct child of the scene root but not its last child, it is brought
        // to the front so it draws above its siblings while it slides in.
        if ((view.getParent() instanceof ViewGroup)) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (sceneRoot == p) {
                View lastView = p.getChildAt(p.getChildCount() - 1);
                if (lastView != view) {
                    CalLog.debug(logTag, "onAppear bringToFront : lastView:" + lastView);
                    view.bringToFront();
                }
            }
        }
        // The arguments are swapped compared with onDisappear: the offset (endX, endY) is passed
        // as the start, and the current translation (startX, startY) as the end.
        Animator animator = SlideAnimationHelper.createAnimation(view, endValues, viewLeft, viewTop, endX, endY, startX, startY, decelerateInterpolator, this);
        // In MODE_NONE, under the same flag and reset check, the mask fades from alpha 0 to 1
        // while the view slides in.
        if (SlideAnimationHelper.maskAnimationEnabled && this.slideConfig != null && this.slideConfig.getType() == AnimParam.MODE_NONE) {
            FragmentMaskView fragmentMaskView = findFragmentMaskView(sceneRoot);
            if (fragmentMaskView != null && fragmentMaskView.isReset()) {
                Object tag = view.getTag(R.id.tag_rxui_view_fragment_onfocuschangecallback);
                View targetView = fragmentMaskView.getTargetView();
                FocusChangeCallback fragmentOnFocusChangeCallback = null;
                if (tag instanceof FocusChangeCallback) {
                    fragmentOnFocusChangeCallback = (FocusChangeCallback) tag;
                }
                return SlideAnimationHelper.createMaskAnimation(targetView, endValues, viewLeft, viewTop, endX, startX, 0.0f, 1.0f, this.slideConfig.getInterpolator(), view.getWidth(), animator, fragmentOnFocusChangeCallback, this.duration);
            }
        }
        return animator;
    }
}
