/*
 * Adds a horizontal elastic overscroll to a RecyclerView by shifting the whole view along X when a
 * drag continues past either scroll edge, then animating it back on release. Touch events reach
 * onTouch, which passes moves and releases to the current handler of three. The start handler
 * waits for a drag at an edge, the move handler follows the finger with resistance and records
 * velocity, and the rebound handler animates the view back and then returns control to the start
 * handler. switchHandler swaps the current handler and calls onEnter, which is where the rebound
 * animation starts. All three handlers share touchState and velocity.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public class OverScrollRecyclerView extends RecyclerView implements
        View.OnTouchListener {
    /**
     * Recorded when an edge drag begins: which pointer owns the drag, the translation to return
     * to, and whether the drag went toward positive X.
     */
    protected static class TouchState {
        int pointerId;
        float startTranslation;
        boolean movingForward;
    }

    protected static class TranslationState {
        Property<View, Float> property;
        float translation;
        float width;
    }

    /**
     * Filled by fillMotionState for each event: the current translation, the X change since the
     * previous historical sample, and its sign.
     */
    protected static class MotionState {
        float startPosition;
        float deltaX;
        boolean positiveDirection;
    }

    private interface TouchHandler {
        boolean onRelease(MotionEvent event);

        boolean onMove(MotionEvent event);

        void onEnter(TouchHandler oldHandler);
    }

    private class StartHandler implements TouchHandler {
        private final MotionState motionState = new MotionState();

        @Override
        public boolean onRelease(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onMove(MotionEvent event) {
            // Moves that are mostly vertical or have no history return false, so the RecyclerView
            // handles them as normal scrolling.
            if (!fillMotionState(recyclerView, motionState, event)) {
                return false;
            }

            // Only a rightward drag at the left edge or a leftward drag at the right edge starts
            // overscroll. The same event is then passed to the move handler so the first step is
            // not lost.
            if((isAtStart(recyclerView) && motionState.positiveDirection)
                    || (isAtEnd(recyclerView) && !motionState.positiveDirection)) {
                touchState.pointerId = event.getPointerId(0);
                touchState.startTranslation = motionState.startPosition;
                touchState.movingForward = motionState.positiveDirection;
                switchHandler(moveHandler);
                return moveHandler.onMove(event);
            }

            return false;
        }

        @Override
        public void onEnter(TouchHandler oldHandler) {

        }
    }

    private class MoveHandler implements TouchHandler {
        private final MotionState motionState = new MotionState();
        /**
         * Drags away from rest are halved for resistance, while drags back toward rest move one to
         * one; for example, deltaX 10 away from rest gives step 5.
         */
        private final float sameDirectionDivisor = 2;
        private final float oppositeDirectionDivisor = 1;

        @Override
        public void onEnter(TouchHandler oldHandler) {

        }

        @Override
        public boolean onRelease(MotionEvent event) {
            // Switching to the rebound handler starts the return animation, and returning false
            // still lets the RecyclerView see the release.
            switchHandler(reboundHandler);
            return false;
        }

        @Override
        public boolean onMove(MotionEvent event) {
            TouchState touchState = OverScrollRecyclerView.this.touchState;

            // If a different pointer becomes the first pointer, the drag ends and the view
            // rebounds rather than mixing the movement of two fingers.
            if(touchState.pointerId != event.getPointerId(0)) {
                switchHandler(reboundHandler);
                return true;
            }

            View view = recyclerView;

            if(!fillMotionState(view, motionState, event)) {
                return true;
            }

            float
                deltaX = motionState.deltaX
                , divisor = motionState.positiveDirection == touchState.movingForward
                    ? sameDirectionDivisor
                    : oppositeDirectionDivisor
                , step = deltaX / divisor
                , x = motionState.startPosition + step;

            // Once the finger brings the view back to or past the starting translation, the view
            // is pinned there and the start handler takes over, so normal scrolling resumes within
            // the same gesture.
            if(touchState.movingForward && !motionState.positiveDirection
                    && x <= touchState.startTranslation
                || !touchState.movingForward && motionState.positiveDirection
                    && x >= touchState.startTranslation) {
                moveViewWithEvent(view, touchState.startTranslation, event);
                switchHandler(startHandler);
                return true;
            }
            else {
                // Stops parent views from intercepting the horizontal drag while the view is
                // displaced.
                if(view.getParent() != null) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // History is known to be non-empty because fillMotionState succeeded. Velocity is
                // in pixels per millisecond and keeps its previous value when dt is not positive.
                long dt = event.getEventTime() - event.getHistoricalEventTime(0);

                if(dt > 0) {
                    velocity = step / dt;
                }

            }

            moveView(view, x);

            return true;
        }
    }

    private class ReboundHandler implements TouchHandler
            , Animator.AnimatorListener
            , ValueAnimator.AnimatorUpdateListener {
        private final Interpolator interpolator = new DecelerateInterpolator();
        final View view = recyclerView;
        /**
         * Both divisors are negative, so for a positive velocity the stop time and stop distance
         * in createReboundAnimator come out positive.
         */
        private final float accelerationDivisor = -2;
        private final float springDivisor = -4;
        private final TranslationState state = new TranslationState();

        @Override
        public void onEnter(TouchHandler oldHandler) {
            Animator animator = createReboundAnimator();
            animator.addListener(this);
            animator.start();
        }

        @Override
        public boolean onRelease(MotionEvent event) {
            // Moves and releases are consumed while the rebound runs.
            return true;
        }

        @Override
        public boolean onMove(MotionEvent event) {
            return true;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Control returns to the start handler only when the whole animator, including a
            // sequential set, has finished.
            switchHandler(startHandler);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }

        private Animator createReboundAnimator() {
            captureTranslation(view, state);

            // With zero velocity, or velocity pointing back toward rest, the view animates
            // straight back with no coast.
            if(velocity == 0
                    || velocity < 0 && touchState.movingForward
                    || velocity > 0 && !touchState.movingForward) {
                return createTargetAnimator(state.translation);
            }

            // Example with velocity 2 px/ms: timeToStop = -2 / -2 = 1 ms and distanceToStop = -4 /
            // -4 = 1 px, so the view coasts 1 px further over 1 ms before the return animation
            // plays.
            float
                timeToStop = (0 - velocity) / accelerationDivisor
                , duration = timeToStop < 0 ? 0 : timeToStop
                , distanceToStop = -velocity * velocity / springDivisor
                , targetTranslation = state.translation + distanceToStop
                , durationInt = duration;
            Animator animator = createAnimator(view, (int) durationInt, targetTranslation);
            Animator targetAnimator = createTargetAnimator(targetTranslation);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animator, targetAnimator);

            return animatorSet;
        }

        private ObjectAnimator createTargetAnimator(float targetTranslation) {
            // Duration scales with displacement relative to width, at 600 ms per full width with a
            // 200 ms minimum. For example, 250 px on a 1000 px view gives 150 ms, which is raised
            // to 200 ms.
            float
                rate = Math.abs(targetTranslation) / state.width
                , duration = 600 * rate
                , translation = touchState.startTranslation
                , durationInt = duration;

            // The target is touchState.startTranslation, the translation when the drag began, not
            // zero.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, state.property, translation);
            animator.setDuration(Math.max((int) durationInt, 200));
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(this);

            return animator;
        }

        private ObjectAnimator createAnimator(View view, int duration, float targetTranslation) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, state.property, targetTranslation);
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.addUpdateListener(this);

            return animator;
        }

    }

    private final TouchState touchState = new TouchState();
    private ReboundHandler reboundHandler;
    private MoveHandler moveHandler;
    private StartHandler startHandler;
    private TouchHandler currentHandler;
    private final RecyclerView recyclerView;
    private float velocity;

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollRecyclerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Assigned before initHandlers because ReboundHandler's field initializer reads
        // recyclerView.
        recyclerView = this;

        initHandlers();
    }

    private void captureTranslation(View view, TranslationState result) {
        Property<View, Float> property;
        property = View.TRANSLATION_X;
        result.property = property;
        result.translation = view.getTranslationX();
        result.width = view.getWidth();
    }

    private boolean fillMotionState(View view, MotionState result, MotionEvent event) {
        // Without a historical sample there is no delta to measure, so the move is not classified.
        if(event.getHistorySize() == 0) {
            return false;
        }

        float
            deltaY = event.getY(0) - event.getHistoricalY(0, 0)
            , deltaX = event.getX(0) - event.getHistoricalX(0, 0);

        // Mostly vertical movement is rejected, and a tie counts as horizontal.
        if(Math.abs(deltaX) < Math.abs(deltaY)) {
            return false;
        }

        result.startPosition = view.getTranslationX();
        result.deltaX = deltaX;
        result.positiveDirection = deltaX > 0;

        return true;
    }

    private void initHandlers() {
        reboundHandler = new ReboundHandler();
        moveHandler = new MoveHandler();
        startHandler = new StartHandler();
        // Every gesture begins in the start handler.
        currentHandler = startHandler;

        enableOverScroll();
    }

    private boolean isAtStart(View view) {
        return !view.canScrollHorizontally(-1);
    }

    private boolean isAtEnd(View view) {
        return !view.canScrollHorizontally(1);
    }

    private void switchHandler(TouchHandler newHandler) {
        TouchHandler oldHandler = currentHandler;
        currentHandler = newHandler;
        newHandler.onEnter(oldHandler);
    }

    private void moveView(View view, float x) {
        view.setTranslationX(x);
    }

    private void moveViewWithEvent(View target, float x, MotionEvent event) {
        float delta = x - event.getX(0);
        target.setTranslationX(x);
        event.offsetLocation(delta, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-enabled on attach because detaching removes the touch listener.
        enableOverScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        disableOverScroll();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getAction is compared unmasked, so ACTION_DOWN and pointer actions fall to default and
        // return false, which leaves them to the RecyclerView.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return currentHandler.onMove(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return currentHandler.onRelease(event);
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void enableOverScroll() {
        recyclerView.setOnTouchListener(this);
        // The platform edge glow is off while the translation effect is active, and
        // disableOverScroll turns it back on.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disableOverScroll() {
        recyclerView.setOnTouchListener(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
