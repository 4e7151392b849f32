/*
 * Drives a dragged card view along the vertical axis: touch moves from a
 * CardLayoutSlideUtil.MoveListener source are offset directly, and the release starts a
 * ValueAnimator that glides the view from its current y to a target chosen by the subclass.
 * Subclasses supply the velocity, the drag offset, the target and the actual translation, while
 * applyOffset forwards each position to the SlideCallback. State changes go to the callback as 1
 * when a drag begins, 2 while an animation runs and 0 once the view has settled. A release fling
 * can be followed by one extra settle animation when the landing spot is not the velocity-free
 * target.
 */
package com.evmerel.calendar.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.Utils;

import app.util.CalLog;

import java.lang.ref.WeakReference;

public abstract class AbsSlideController implements Animator.AnimatorListener, CardLayoutSlideUtil.MoveListener {
    private ValueAnimator animator;
    private SlideCallback callback;
    private com.evmerel.calendar.util.CardLayoutSlideUtil.TouchFilter touchFilter;
    protected int maxFlingVelocity;
    protected int minFlingVelocity;
    private int target;
    private SlideAnimationListener animationListener;
    /**
     * Upper bound for an animation in milliseconds; computeDuration only ever shortens it.
     */
    private int duration = 300;

    public AbsSlideController(Context context, CardLayoutSlideUtil.TouchFilter touchFilter) {
        this.touchFilter = touchFilter;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The first parameter is a distance in pixels, so the result is about twice the distance
     * divided by the velocity rounded up to whole thousands. Example: distance 200 at velocity
     * 2500 gives (2500 + 999) / 1000 = 3, then 2 * 200 / 3 = 133 ms, below 300 so 133 is used;
     * velocity 0 gives 0 and falls back to 300.
     */
    private long computeDuration(int duration, int flingVelocity) {
        long finalDuration = this.duration;
        int diff = Math.abs(duration);
        int calcDuration = (Math.abs(flingVelocity) + 999) / 1000;
        if (calcDuration > 0) {
            diff = 2 * diff / calcDuration;
            if (diff < this.duration) {
                return diff;
            }
        }
        return finalDuration;
    }

    /**
     * The listener is cleared before cancel() because cancelling reports onAnimationEnd, which
     * would otherwise see a spring-back listener and start a new animation.
     */
    private void cancelFling() {
        if (this.animator != null) {
            this.animationListener = null;
            this.animator.cancel();
            this.animator = null;
        }
    }

    /**
     * A zero distance creates no animator, so the state is settled immediately. isAnim marks a
     * release fling whose end should be checked by springBack; springBack itself passes false so
     * the chain stops after one settle.
     */
    private void fling(View cardView, int start, int from, int velocity, boolean isAnim) {
        CalLog.d("AbsSlideController", "fling: " + start + "  " + from + "  " + velocity + "  " + isAnim);
        cancelFling();
        if (from != 0) {
            this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.animator.setInterpolator(new PathInterpolator(Utils.createCurvePath()));
            this.animator.setDuration(computeDuration(from, velocity));
            this.animator.addListener(this);
            this.animationListener = new SlideAnimationListener(cardView, start, from, isAnim);
            this.animator.addUpdateListener(this.animationListener);
            this.animator.start();
        }
        // An instant release fling still gets a spring-back chance; an animator means moving (2),
        // and anything else means settled (0).
        if (this.animator == null && isAnim) {
            if (!springBack(cardView)) {
                notifyState(0);
            }
        } else if (this.animator != null) {
            notifyState(2);
        } else {
            notifyState(0);
        }
    }

    /**
     * Recomputes the target as if released with zero velocity at the current position. It animates
     * only when that target differs from the current y, and the return value tells the caller
     * whether a new animation took over reporting the settled state.
     */
    private boolean springBack(View cardView) {
        int cardViewX = (int) cardView.getX();
        int cardViewY = (int) cardView.getY();
        int yTarget = computeTarget(cardView, cardViewX, cardViewY, cardViewX, cardViewY, 0);
        CalLog.d("AbsSlideController", "springBack: " + cardViewX + "  " + cardViewY + "  " + yTarget);
        if (yTarget != cardViewY) {
            fling(cardView, cardViewY, yTarget - cardViewY, 0, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMoving(View cardView, int disX, int disXAbsolute, int disY, int disYAbsolute) {
        boolean canMove = canMove(cardView, disX, disXAbsolute, disY, disYAbsolute);
        CalLog.d("AbsSlideController", "onMoving : " + canMove);
        if (canMove) {
            applyOffset(cardView, computeMoveOffset(cardView, disX, disXAbsolute, disY, disYAbsolute));
        }
        return canMove;
    }

    @Override
    public boolean canStartMove(View cardView, int x, int y) {
        return false;
    }

    @Override
    public void onMoveBegin(View cardView, int x, int y) {
        // Any running animation is cancelled before state 1 is sent, so the 0 that the cancelled
        // animator reports on its end is replaced by 1.
        this.target = Integer.MAX_VALUE;
        cancelFling();
        CalLog.d("AbsSlideController", "onMoveBegin : " + x + "  " + y);
        notifyState(1);
    }

    @Override
    public void onMoveEnd(View cardView, int xAbsolute, int xRelative, int yAbsolute, int yRelative, VelocityTracker velocityTracker) {
        int velocity = getVelocity(velocityTracker);
        this.target = computeTarget(cardView, xAbsolute, xRelative, yAbsolute, yRelative, velocity);
        CalLog.d("AbsSlideController", "onMoveEnd: " + xAbsolute + "  " + xRelative + "  " + yAbsolute + "  " + yRelative + "  " + velocity + "  " + this.minFlingVelocity);
        if (Math.abs(velocity) > this.minFlingVelocity) {
            fling(cardView, (int) cardView.getY(), this.target - (int) cardView.getY(), velocity, true);
            return;
        }
        flingTo(cardView, xAbsolute, xRelative, yAbsolute, yRelative, 0);
    }

    @Override
    public boolean canMove(View cardView, int x1, int y1, int x2, int y2) {
        if (this.touchFilter == null) {
            return true;
        }
        return this.touchFilter.canMove(cardView, x1, y1, x2, y2);
    }

    @Override
    public void onMoveCancel(View cardView, int x, int y) {
        flingTo(cardView, x, y, x, y, 0);
    }

    protected abstract int getVelocity(VelocityTracker velocityTracker);

    /**
     * Animates from the view's current y to the subclass target; the distance passed on is target
     * minus current y, so a negative value moves the card up.
     */
    protected void flingTo(View cardView, int xAbsolute, int xRelative, int yAbsolute, int yRelative, int velocity) {
        int cardViewY = (int) cardView.getY();
        CalLog.d("AbsSlideController", "fling: " + xAbsolute + "  " + xRelative + "  " + yAbsolute + "  " + yRelative + "  " + velocity + "  " + cardViewY);
        fling(cardView, cardViewY, computeTarget(cardView, xAbsolute, xRelative, yAbsolute, yRelative, velocity) - cardViewY, velocity, false);
    }

    protected abstract int computeMoveOffset(View cardView, int x1, int y1, int x2, int y2);

    protected abstract int computeTarget(View cardView, int x1, int y1, int x2, int y2, int velocity);

    /**
     * Positions are always applied by the subclass first and then reported, so the callback sees
     * the view already moved.
     */
    protected void applyOffset(View cardView, float y) {
        translate(cardView, y);
        if (this.callback != null) {
            this.callback.onTranslate(cardView, y);
        }
    }

    protected void notifyState(int state) {
        if (this.callback != null) {
            this.callback.onStateChanged(state);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    /**
     * Only a release animation whose view is still reachable may chain into springBack. When that
     * starts a new animation, the state stays 2 and the new animator's fields are kept; otherwise
     * state 0 is sent and the finished animator is dropped.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        boolean springBack = false;
        View cardView;
        if (this.animationListener != null) {
            if (this.animationListener.isSpringBack()) {
                cardView = this.animationListener.getView();
                if (cardView != null) {
                    springBack = springBack(cardView);
                }
            }
        }
        CalLog.d("AbsSlideController", "onAnimationEnd : " + springBack);
        if (!springBack) {
            notifyState(0);
            this.animator = null;
            this.animationListener = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    protected abstract void translate(View cardView, float y);

    public void setCallback(SlideCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps the animation fraction onto a y range for one card. The view is held weakly so a
     * running animation does not keep a detached view alive; once it is collected, frames are
     * skipped.
     */
    protected class SlideAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private final int distance;
        private final boolean springBack;
        private final int start;
        private final WeakReference viewRef;

        public SlideAnimationListener(View cardView, int start, int distance, boolean springBack) {
            this.viewRef = new WeakReference(cardView);
            this.start = start;
            this.distance = distance;
            this.springBack = springBack;
        }

        public View getView() {
            return (View) this.viewRef.get();
        }

        public boolean isSpringBack() {
            return this.springBack;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            View cardView = (View) this.viewRef.get();
            if (cardView != null) {
                AbsSlideController.this.applyOffset(cardView, start + distance * animator.getAnimatedFraction());
            }
        }
    }

    /**
     * onStateChanged receives 1 when a drag begins, 2 while an animation runs and 0 once the card
     * has settled.
     */
    public interface SlideCallback {
        void onTranslate(View cardView, float y);

        void onStateChanged(int state);
    }
}
