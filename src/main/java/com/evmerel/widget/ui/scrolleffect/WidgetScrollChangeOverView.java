/*
 * Shows a set of child views one at a time and lets a horizontal drag swap to the previous or next
 * view, wrapping at both ends. setData stores the views and adds them as children. onTouchEvent
 * measures the drag from the touch-down x and moves the current view and one neighbour while
 * dragging. On release it starts one of two ValueAnimators, which either settles on that neighbour
 * or snaps back. The current index and touch positions carry over between events, and each
 * animator's listener must receive its views through setup before the animator starts.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import app.log.LogHelper;
import app.widget2.WidgetLog;

import java.util.ArrayList;

@RemoteViews.RemoteView
public class WidgetScrollChangeOverView extends FrameLayout {
    /**
     * Shared by both slide animators, so forward and backward settles ease the same way.
     */
    public static final PathInterpolator interpolator = new PathInterpolator(0.09f, 0.3f, 0.25f, 1f);
    /**
     * Set only when a move actually shifted a view; release animations run only while it is true.
     */
    public boolean mHasMoved;
    /**
     * Index into mViewArrayList of the shown view, kept within 0 to count-1 by the wrap-around
     * arithmetic.
     */
    public int mCurrentItem;
    /**
     * Views in item order, kept apart from the child list because setData adds them as children in
     * reverse.
     */
    public final ArrayList mViewArrayList;
    /**
     * X of the last ACTION_DOWN; the drag distance is mTouchX minus this.
     */
    public float mTouchDownX;
    /**
     * Latest x seen, kept across events so that ACTION_CANCEL can reuse it.
     */
    public float mTouchX;
    /**
     * Animates the current view's translation; its listener derives the next view's position from
     * it.
     */
    public final ValueAnimator mForwardAnimator;
    public final ForwardSlideListener mForwardListener;
    /**
     * Animates the previous view's translation; its listener derives the current view's position
     * from it.
     */
    public final ValueAnimator mBackwardAnimator;
    public final BackwardSlideListener mBackwardListener;

    public WidgetScrollChangeOverView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WidgetScrollChangeOverView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.mViewArrayList = new ArrayList<>();
        this.mCurrentItem = 0;
        // Start and end values are replaced through setFloatValues before each start.
        this.mForwardAnimator = ValueAnimator.ofFloat(1, 1);
        this.mForwardAnimator.setDuration(300L);
        this.mForwardListener = new ForwardSlideListener();
        PathInterpolator localPathInterpolator = interpolator;
        this.mForwardAnimator.setInterpolator(localPathInterpolator);
        this.mForwardAnimator.addUpdateListener(this.mForwardListener);
        this.mForwardAnimator.addListener(this.mForwardListener);
        this.mBackwardAnimator = ValueAnimator.ofFloat(1, 1);
        this.mBackwardAnimator.setDuration(300L);
        this.mBackwardListener = new BackwardSlideListener();
        this.mBackwardAnimator.setInterpolator(localPathInterpolator);
        this.mBackwardAnimator.addUpdateListener(this.mBackwardListener);
        this.mBackwardAnimator.addListener(this.mBackwardListener);
    }

    public int getCount() {
        return mViewArrayList.size();
    }

    /**
     * The empty override drops disallow-intercept requests from children, so this view and its
     * ancestors keep their normal interception while a child is touched.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View view;
        View view2;
        float width;
        // With fewer than two children there is nothing to swap to, so the default handling
        // applies.
        if (getChildCount() < 2) {
            return super.onTouchEvent(event);
        }
        // Cancelling a running settle fires its onAnimationEnd, which snaps the views to that
        // animation's end positions before this event moves them.
        if (this.mForwardAnimator.isRunning() || this.mBackwardAnimator.isRunning()) {
            this.mForwardAnimator.cancel();
            this.mBackwardAnimator.cancel();
        }
        width = getWidth();
        // Items wrap around at both ends
        int preItem = (this.mCurrentItem == 0 ? getCount() : this.mCurrentItem) - 1;
        // Example with three items: from item 0 the previous item is 2 and the next is 1; from
        // item 2 the next item wraps to 0.
        int nextItem = (this.mCurrentItem + 1) % getCount();
        WidgetLog.debug("WidgetScrollChangeOverView", "preItem " + preItem + " mCurrentItem " + this.mCurrentItem + " nextItem " + nextItem);
        View view0 = (View)this.mViewArrayList.get(this.mCurrentItem);
        view = (View)this.mViewArrayList.get(preItem);
        view2 = (View)this.mViewArrayList.get(nextItem);
        // ACTION_CANCEL keeps the last x, so the release decision uses the final move
        // position.
        if (event.getAction() != MotionEvent.ACTION_CANCEL) {
            this.mTouchX = event.getX();
        }
        // Drag distance, positive when the finger is right of the touch-down point.
        float f = this.mTouchX - this.mTouchDownX;
        WidgetLog.debug("WidgetScrollChangeOverView", "event.getAction() " + event.getAction() + "event.getX() " + event.getX() + "event.getY() " + event.getY() + "mTouchX " + this.mTouchX + "mTouchDownX " + this.mTouchDownX + "width " + width);
        if (this.mCurrentItem >= getCount()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mTouchX was just set from this event, so the drag origin becomes the down
                // position.
                this.mTouchDownX = this.mTouchX;
                this.mHasMoved = false;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, settle on the previous item, the next item, or snap back,
                // depending on how far the drag went (one third of the width)
                if (this.mHasMoved) {
                    float curTranX = view0.getTranslationX();
                    float prevTranX = view != null ? view.getTranslationX() : 0f;
                    int i1;
                    WidgetLog.debug("WidgetScrollChangeOverView", "dx " + f);
                    int item;
                    // Example with width 300: a release at dx 120 exceeds 100, so the previous
                    // view slides to 0 and the index steps back, wrapping from 0 to the last item.
                    if (f > width / 3f) {
                        if (prevTranX != width) {
                            this.mBackwardAnimator.setFloatValues(prevTranX, 0f);
                            this.mBackwardListener.setup(view0, view, false);
                            if (view != null) {
                                view.bringToFront();
                            }
                            this.mBackwardAnimator.start();
                        }
                        // The index changes at once, before the animation ends, so a touch during
                        // the settle works from the new item.
                        item = (this.mCurrentItem == 0 ? getCount() : this.mCurrentItem) - 1;
                        this.mCurrentItem = item;
                    } else if (f < 0f || f > width / 3f) {
                        // Example with width 300: dx -120 is at or below -100, so the current view
                        // slides out to -300, the next view follows to 0, and the index advances
                        // with wrap-around.
                        if (f <= (-width) / 3f) {
                            // The animation is skipped when the current view already sits at
                            // -width, but the index still advances.
                            if (curTranX != -width) {
                                this.mForwardAnimator.setFloatValues(curTranX, -width);
                                this.mForwardListener.setup(view0, view2, false);
                                view0.bringToFront();
                                this.mForwardAnimator.start();
                            }
                            i1 = (this.mCurrentItem + 1) % getCount();
                            this.mCurrentItem = i1;
                        } else if (f > (-width) / 3f && f < 0f){
                            this.mForwardAnimator.setFloatValues(curTranX, 0f);
                            this.mForwardListener.setup(view0, view2, true);
                            this.mForwardAnimator.start();
                        }
                    } else {
                        // A short right drag, between 0 and a third of the width, sends the
                        // previous view back to -width and the current view back to 0 through the
                        // backward listener, and the index is unchanged.
                        this.mBackwardAnimator.setFloatValues(prevTranX, -width);
                        this.mBackwardListener.setup(view0, view, true);
                        this.mBackwardAnimator.start();
                    }
                }

                this.mHasMoved = false;
                // Up and cancel are consumed here instead of being passed to the superclass.
                return true;
            case MotionEvent.ACTION_MOVE:

                if (f < -width || f > width) {
                    // Drag went past one page width: pin the views and clamp the reported position
                    if (f < -width) {
                        // Past a full width to the left, the current view is parked at -width and
                        // the next view is fully shown.
                        if (view2 != null) {
                            view0.setTranslationX(-width);
                            view2.setTranslationX(0);
                            view0.bringToFront();
                            this.mHasMoved = true;
                        }
                        // The event handed to the superclass is moved to exactly one width from
                        // the touch-down point; mTouchX keeps the raw position.
                        float clampedX = this.mTouchDownX - getWidth();
                        event.setLocation(clampedX, 0f);

                    } else {
                        if (view != null) {
                            // Past a full width to the right, the current view rests at half a
                            // width behind the fully shown previous view.
                            view0.setTranslationX(width / 2);
                            view.setTranslationX(0);
                            view.bringToFront();
                            this.mHasMoved = true;
                        }
                        float clampedX = this.mTouchDownX + getWidth();
                        event.setLocation(clampedX, 0f);
                    }
                } else {
                    // Example with width 300 and dx -60: the current view sits at -60 and the next
                    // view at (-60+300)/2 = 120, so the next view covers half the distance beneath
                    // it.
                    if (f < 0f && view2 != null) {
                        view0.setTranslationX(f);
                        view2.setTranslationX((f + width) / 2f);
                        view0.bringToFront();
                        this.mHasMoved = true;
                    }
                    // Example with dx 60: the current view sits at 30 and the previous view at
                    // -240, brought to the front so it slides over the current one.
                    if (f > 0f && view != null) {
                        view0.setTranslationX(f / 2f);
                        view.setTranslationX(f - width);
                        view.bringToFront();
                        this.mHasMoved = true;
                    }
                }
                WidgetLog.debug("WidgetScrollChangeOverView", "ACTION_MOVE " + event.getAction() + "event.getX() " + event.getX() + " x " + (event.getX() - this.mTouchDownX) + "mTouchX " + this.mTouchX + "mTouchDownX " + this.mTouchDownX + "width " + width);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the items and children and resets to item 0; a list of fewer than two views turns
     * off swiping through the child-count check.
     */
    public void setData(ArrayList<View> arrayList) {
        this.mViewArrayList.clear();
        removeAllViews();
        this.mViewArrayList.addAll(arrayList);
        this.mCurrentItem = 0;
        WidgetLog.debug("WidgetScrollChangeOverView", "mViewArrayList.size() - 1 " + (this.mViewArrayList.size() - 1));
        // Adding in reverse makes item 0 the last child, which a FrameLayout draws on top.
        for (int i = this.mViewArrayList.size() - 1 ; i >= 0; i--) {
            LogHelper.logIndexed("add View ", i, "WidgetScrollChangeOverView");
            addView((View)this.mViewArrayList.get(i));
        }
    }

    /**
     * Drives the backward animator: the animated value is the previous view's translation, and the
     * current view is placed midway between that value and the width.
     */
    private class BackwardSlideListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        public View currentView;
        public View adjacentView;
        public boolean toRight;

        /**
         * Must be called before each start, because the listener keeps these views until the next
         * setup.
         */
        public void setup(View currentView, View adjacentView, boolean toRight) {
            this.currentView = currentView;
            this.adjacentView = adjacentView;
            this.toRight = toRight;
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            // toRight marks the snap-back case, with the current view home at 0 and the previous
            // view hidden at -width; otherwise the previous view is shown and the current one
            // rests at half a width.
            if (this.toRight) {
                this.currentView.setTranslationX(0);
                this.adjacentView.setTranslationX(-getWidth());
            } else {
                this.currentView.setTranslationX(getWidth()/2);
                this.adjacentView.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = ((Float)animation.getAnimatedValue()).floatValue();
            // Example with width 300 and value -100: the previous view is at -100 and the current
            // view at (300-100)/2 = 100.
            currentView.setTranslationX((getWidth() + animatedValue) / 2f);
            adjacentView.setTranslationX(animatedValue);
        }
    }
    /**
     * Drives the forward animator: the animated value is the current view's translation, and the
     * next view is placed midway between that value and the width.
     */
    private class ForwardSlideListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        public View currentView;
        public View adjacentView;
        public boolean toRight;

        public void setup(View currentView, View adjacentView, boolean toRight) {
            this.currentView = currentView;
            this.adjacentView = adjacentView;
            this.toRight = toRight;
        }


        @Override
        public void onAnimationEnd(Animator animation) {
            // toRight marks the snap-back case, with the current view at 0 and the next at half a
            // width; otherwise the current view ends at -width and the next view at 0.
            if (this.toRight) {
                this.currentView.setTranslationX(0);
                this.adjacentView.setTranslationX(getWidth()/2);
            } else {
                this.currentView.setTranslationX(-getWidth());
                this.adjacentView.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = ((Float)animation.getAnimatedValue()).floatValue();
            currentView.setTranslationX(animatedValue);
            // Example with width 300: a value of -300 puts the next view at 0, and a value of 0
            // puts it at 150.
            adjacentView.setTranslationX((animatedValue + getWidth()) / 2f);
        }
    }
}
