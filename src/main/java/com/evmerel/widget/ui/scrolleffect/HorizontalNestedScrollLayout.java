/*
 * Gives a LinearLayout's first child an elastic overscroll. When a nested-scrolling child leaves a
 * drag unused, the child is translated against growing resistance, and after release a
 * ReboundOverScroller animates it back. Nested pre-scrolls go to consumeScroll, which first takes
 * back any existing displacement, and unused scroll goes to scrollWithDamping; both move the child
 * only through translateContent, which owns moveDistance. onStopNestedScroll starts the spring and
 * computeScroll applies each animation frame. dispatchTouchEvent separately decides, from the
 * first moves of a gesture, whether the parent may intercept touches.
 */
package com.evmerel.widget.ui.scrolleffect;

import app.overscroll.ReboundOverScroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.ui.R;

import app.log.LogHelper;
import app.widget2.WidgetLog;
import app.widget2.VivoUtils;

@RemoteViews.RemoteView
public class HorizontalNestedScrollLayout extends LinearLayout {
    public final String tag = "HorizontalNestedScrollLayout";
    /**
     * Direction codes passed to overScroll; springBack acts on 0 and 1 only in vertical
     * orientation, and on 2 and 3 only in horizontal.
     */
    public final int ORIENTATION_UP = 0;
    public final int ORIENTATION_DOWN = 1;
    public final int ORIENTATION_LEFT = 2;
    public final int ORIENTATION_RIGHT = 3;

    public ReboundOverScroller scroller;
    public View contentView;
    /**
     * Current translation of the content view on the active axis: 0 at rest, and its sign shows
     * which edge is overscrolled.
     */
    public float moveDistance;
    /**
     * Multiplier on each damped step in scrollWithDamping; setScrollFriction stores the negated
     * value, and the default -1 reverses the step's sign.
     */
    public float scrollFriction = -1; //阻尼
    /**
     * Scroller positions from the previous computeScroll frame, used to derive the per-frame
     * delta.
     */
    public int lastScrollX;
    public int lastScrollY;

    /**
     * Pixel limits: translateContent rejects any move beyond the larger limit of the active axis,
     * and scrollWithDamping uses the limit of the edge being pulled to shape its resistance and
     * skips edges whose limit is 0.
     */
    public int topLimit, bottomLimit, leftLimit, rightLimit; // 四个边的最大滚动范围
    public boolean overScrolling = false;
    public boolean topOverScrollEnable = true;
    public boolean bottomOverScrollEnable = true;
    public boolean leftOverScrollEnable = true;
    public boolean rightOverScrollEnable = true;

    public float downX = 0, downY = 0; // 手指按下时X，Y值
    /**
     * Becomes true after the third MOVE of a gesture; until then each MOVE may change whether the
     * parent can intercept.
     */
    public boolean isMoveConfirmed = false; //是否是横向移动的标志。
    public int moveCount = 0; // move 的次数，用来计算并修改标志位

    /**
     * When true, dispatchTouchEvent blocks or allows parent interception by the dominant drag
     * direction and allows it again on UP or CANCEL.
     */
    public boolean disallowIntercept = true; //是否需要拦截事件的标志位

    /**
     * Set on DOWN and cleared on the first MOVE, which also stops any running spring.
     */
    public boolean isTouching = false; // 是否touch的标志位。
    /**
     * Scales the scroller's current velocity before springBack passes it on.
     */
    public float velocityMultiplier = 1f;

    public HorizontalNestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
        // Only attributes present in the XML are visited, so absent ones keep the field defaults;
        // the TypedArray is recycled even if reading fails.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int n = ta.getIndexCount();
            for (int i = 0; i < n; ++i) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    boolean enable = ta.getBoolean(attr, false);
                    setDisallowIntercept(enable);
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    boolean touchEnable = ta.getBoolean(attr, true);
                    setTouchEnable(touchEnable);
                }
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * 取消弹簧效果
     */
    private void cancelSpring() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Takes the scroller's current velocity on the layout's axis, scales it, and starts a spring
     * with the negated velocity; if the direction code does not match the axis, no spring starts
     * and only a redraw is posted.
     */
    private void springBack(int orientation, float distance) {
        WidgetLog.debug(tag, "doSpringBack orientation=" + orientation + " , offset = " + distance);
        if (getOrientation() == VERTICAL) {
            int velocity = (int) (scroller.getCurrVelocityY() * velocityMultiplier);
            LogHelper.logIndexed("doSpringBack velocity=", velocity ,tag);
            if (orientation == 1 || orientation == 0) {
                scroller.springBackY(0, 0, -velocity);
            }
        } else if (getOrientation() == HORIZONTAL) {
            int velocity = (int) (scroller.getCurrVelocityX() * velocityMultiplier);
            LogHelper.logIndexed("doSpringBack velocity=", velocity ,tag);
            if (orientation == 3 || orientation == 2) {
                scroller.springBackX(0, 0, -velocity);
            }
        }

        postInvalidateOnAnimation();
        // Advances the scroller once right away so the spring has a current state before the next
        // frame.
        scroller.computeScrollOffset();
    }

    private void initContentView() {
        contentView = getChildAt(0);
        WidgetLog.debug(tag, "mContentLayout = " + contentView);
        if (contentView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    private void initScroller() {
        if (scroller != null) {
            return;
        }
        scroller = new ReboundOverScroller(getContext());
    }


    /**
     * 子view滑动未消耗时头部开始Over scroll
     *
     * @param dx 水平方向的距离，向右为正
     * @param dy 竖直方向的距离，向上为正
     */
    private void consumeScroll(int dx, int dy, final int[] consumed) {
        // Takes back an existing displacement before the child scrolls. Vertical example:
        // moveDistance 30, dy 10 consumes 10 and moves the content to 20; dy 50 consumes 30 and
        // falls through to reset the content to 0. If there is no displacement, or the scroll
        // points the other way, nothing is consumed.
        if (getOrientation() == VERTICAL) {
            if (dy > 0 && moveDistance > 0) { // over scroll 阶段,由下向上滑动
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    float distance = moveDistance + (-dy);
                    translateContent(distance);
                    return;
                }
            } else if (dy < 0 && moveDistance < 0) { // over scroll 阶段,由上向下滑动
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    float distance = moveDistance + (-dy);
                    translateContent(distance);
                    return;
                }
            } else {
                return;
            }
        } else {
            // Same rule on the x axis with dx and consumed[0].
            if (dx > 0 && moveDistance > 0) { // over scroll 阶段
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    float distance = moveDistance + (-dx);
                    translateContent(distance);
                    return;
                }
            } else if (dx < 0 && moveDistance < 0) { // over scroll 阶段
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    float distance = moveDistance + (-dx);
                    translateContent(distance);
                    return;
                }
            } else {
                return;
            }
        }
        // Reached only when the scroll exceeds the remaining displacement: the content returns to
        // rest and the rest of the scroll stays with the child.
        float translateDistance = 0;
        translateContent(translateDistance);
    }

    /**
     * 由阻尼控制的overscroll 滑动
     */
    private void scrollWithDamping(float dy) {
        if (dy == 0) {
            return;
        }
        float limit;
        // Positive steps pull toward the bottom or right edge, negative ones toward the top or
        // left edge.
        if (getOrientation() == VERTICAL) {
            if (dy > 0) {
                limit = bottomLimit;
            } else {
                limit = topLimit;
            }
        } else {
            if (dy > 0) {
                limit = rightLimit;
            } else {
                limit = leftLimit;
            }
        }
        // A zero limit means that edge is switched off, and it also keeps the division below from
        // using 0.
        if (limit == 0) {
            return;
        }
        // Resistance rises from 2 at rest to 6 at the limit. Example: limit 180, moveDistance 90,
        // dy 30 gives damping 3 and a step of 10 (cut to an int); with the default friction the
        // new translation is 90 - 10 = 80.
        float damping = 2f + 4f * (float) Math.pow(moveDistance / limit, 2);
        float distance = (int) (dy / damping);
        WidgetLog.debug(tag, "distance = " + distance + ", mMoveDistance = " + moveDistance + " , damping = " + damping);
        translateContent(moveDistance + distance * scrollFriction);
    }

    /**
     * 平滑滚动
     */
    private void overScroll(int direction, int dy) {
        WidgetLog.debug(tag, "overScroll, orientation = " + direction + ", offset = " + dy);
        overScrolling = true;
        springBack(direction, dy);
    }

    /**
     * 移动子View
     *
     * @param distance 距离
     */
    private void translateContent(float distance) {
        WidgetLog.debug(tag, "transContent : distance = " + distance);
        // Positive distances are dropped unless both left and top are enabled, and negative ones
        // unless both right and bottom are, so turning off an edge on the other axis also blocks
        // this one.
        if (!(leftOverScrollEnable && topOverScrollEnable) && distance > 0) {
            return;
        }
        if (!(rightOverScrollEnable && bottomOverScrollEnable) && distance < 0) {
            return;
        }
        if (getOrientation() == VERTICAL) {
            // 如果移动距离大于来自竖直方向的边界，则不再移动
            if (Math.abs(distance) > Math.max(topLimit, bottomLimit)) {
                return;
            }
        } else {
            // 如果移动距离大于来自水平方向的边界，则不再移动
            if (Math.abs(distance) > Math.max(rightLimit, leftLimit)) {
                return;
            }
        }
        // moveDistance changes only when a move is accepted, so it always matches the child's
        // applied translation.
        moveDistance = distance;
        if (contentView != null) {
            if (getOrientation() == VERTICAL) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while the scroller is active. Before any overscroll, a frame moving
        // toward an edge that VivoUtils reports the content view cannot scroll past starts a
        // spring using the current velocity; once overscrolling, the scroller's position is used
        // directly as the translation.
        if (scroller != null && !scroller.isFinished() && scroller.computeScrollOffset()) {
            if (getOrientation() == VERTICAL) {
                int currY = scroller.getCurrY();
                int dy = currY - lastScrollY;
                lastScrollY = currY;
                if (!overScrolling && dy < 0 && moveDistance >= 0 && !VivoUtils.canScrollDown(contentView)) {
                    WidgetLog.debug(tag, "ORIENTATION_DOWN overScroll");
                    overScroll(ORIENTATION_DOWN, dy);
                } else if (!overScrolling && dy > 0 && moveDistance <= 0 && !VivoUtils.canScrollUp(contentView)) {
                    WidgetLog.debug(tag, "ORIENTATION_UP overScroll");
                    overScroll(ORIENTATION_UP, dy);
                } else if (overScrolling) {
                    translateContent(currY);
                }
            } else {
                int currX = scroller.getCurrX();
                int dx = currX - lastScrollX;
                lastScrollX = currX;
                if (!overScrolling && dx < 0 && moveDistance >= 0 && !VivoUtils.canScrollLeft(contentView)) {
                    WidgetLog.debug(tag, "ORIENTATION_RIGHT overScroll");
                    overScroll(ORIENTATION_RIGHT, dx);
                } else if (!overScrolling && dx > 0 && moveDistance <= 0 && !VivoUtils.canScrollRight(contentView)) {
                    WidgetLog.debug(tag, "ORIENTATION_LEFT overScroll");
                    overScroll(ORIENTATION_LEFT, dx);
                } else if (overScrolling) {
                    LogHelper.logIndexed("currX=", currX ,tag);
                    translateContent(currX);
                }
            }
            // Invalidating schedules the next frame, so the animation continues until the scroller
            // finishes and overScrolling is cleared.
            invalidate();
        } else overScrolling = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With touch disabled, every event is reported as handled and none reach the children.
        if (!touchEnabled){
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The first MOVE after DOWN stops any spring still running.
                if (isTouching) {
                    resetTouch();
                }
                // Raw screen coordinates, measured from the DOWN point of this gesture.
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // 满足以下条件时，根据水平偏移量大于还是小于纵向偏移量，决定是否由子View消化事件。
                if (!isMoveConfirmed && disallowIntercept) {
                    ViewParent parent = getParent();
                    // Horizontal layout blocks the parent when horizontal travel is at least the
                    // vertical travel; vertical layout blocks it only when vertical travel is
                    // greater. Example: dx 12, dy 5 in horizontal orientation blocks interception.
                    if (getOrientation() == HORIZONTAL) {
                        if (Math.abs(dx) >= Math.abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        if (Math.abs(dx) < Math.abs(dy)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                moveCount++;
                // The count rises after the check, so only the first three MOVE events can change
                // parent interception.
                if (moveCount > 2) {
                    isMoveConfirmed = true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                // 每次按下后重置初始值
                moveCount = 0;
                isMoveConfirmed = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lets the parent intercept again once the gesture ends.
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    // touch优化，touch 事件中途被父控件接管后重置标志位
    private void resetTouch() {
        cancelSpring();
        isTouching = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spring so no animation runs after the view leaves the window.
        cancelSpring();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The first child must exist here, and every later method uses contentView and scroller;
        // initScroller creates the scroller only once.
        initContentView();
        initScroller();
        // Forces horizontal orientation whatever the XML sets.
        setOrientation(HORIZONTAL);

        int screenHeight = VivoUtils.getScreenHeight(getContext());
        int screenWidth = VivoUtils.getScreenWidth(getContext());

        // Vertical limits are the full screen height and horizontal ones a sixth of the width, for
        // example 1080 / 6 = 180.
        topLimit = topOverScrollEnable ? screenHeight : 0;
        bottomLimit = bottomOverScrollEnable ? screenHeight : 0;
        rightLimit = rightOverScrollEnable ? screenWidth / 6 : 0;
        leftLimit = leftOverScrollEnable ? screenWidth / 6 : 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places only the first child, at padding plus margins and its measured size; the
        // overscroll is a translation, so layout does not undo it.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(params.leftMargin + getPaddingLeft(),
                params.topMargin + getPaddingTop(),
                params.leftMargin + getPaddingLeft() + contentView.getMeasuredWidth(),
                params.topMargin + getPaddingTop() + contentView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Measures each child again with its margins after LinearLayout's own pass.
            this.measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        WidgetLog.debug(tag, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);

        // At rest, a fling toward a switched-off edge is left to the child.
        if (moveDistance == 0) {
            if (getOrientation() == VERTICAL) {
                if (!topOverScrollEnable && velocityY < 0) {
                    return false;
                }
                if (!bottomOverScrollEnable && velocityY > 0) {
                    return false;
                }
            } else {
                if (!rightOverScrollEnable && velocityX < 0) {
                    return false;
                }
                if (!leftOverScrollEnable && velocityX > 0) {
                    return false;
                }
            }
        }

        // While displaced, a fling whose sign matches the displacement is consumed so the child
        // does not fling; for example, moveDistance 20 with velocityX 500 returns true.
        if (getOrientation() == VERTICAL) {
            if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                return true;
            }
        } else {
            if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        consumeScroll(dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        WidgetLog.debug(tag, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        // Only the unused distance on the active axis feeds the damped overscroll.
        if (getOrientation() == VERTICAL) {
            scrollWithDamping(dyUnconsumed);
        } else {
            scrollWithDamping(dxUnconsumed);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolling only on the axis that matches the orientation.
        if (getOrientation() == VERTICAL) {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        WidgetLog.debug(tag, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        // Starts a spring from the displacement, cut to an int, with the other two arguments 0;
        // computeScroll then applies the scroller's position as the translation each frame.
        if (moveDistance != 0) {
            overScrolling = true;
            if (getOrientation() == VERTICAL) {
                scroller.springBackY((int) moveDistance, 0, 0);
            } else {
                scroller.springBackX((int) moveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    public void setBottomOverScrollEnable(boolean bottomOverScrollEnable) {
        // Turning the edge back on sets the limit to the full screen height.
        bottomLimit = bottomOverScrollEnable ? VivoUtils.getScreenHeight(getContext()) : 0;
        this.bottomOverScrollEnable = bottomOverScrollEnable;
    }

    public void setDisallowIntercept(boolean disallow) {
        WidgetLog.debug(tag, "setDisallowIntercept, disallow = " + disallow);
        disallowIntercept = disallow;
    }

    /**
     * Writes the same flag as setDisallowIntercept.
     */
    public void setDisallowInterceptEnable(boolean disallow) {
        WidgetLog.debug(tag, "setDisallowInterceptEnable, enable = " + disallow);
        disallowIntercept = disallow;
    }

    public void setLeftOverScrollEnable(boolean leftOverScrollEnable) {
        // Turning the edge back on sets the limit to the full screen width, not the sixth set in
        // onFinishInflate.
        leftLimit = leftOverScrollEnable ? VivoUtils.getScreenWidth(getContext()) : 0;
        this.leftOverScrollEnable = leftOverScrollEnable;
    }

    public void setRightOverScrollEnable(boolean rightOverScrollEnable) {
        rightLimit = rightOverScrollEnable ? VivoUtils.getScreenWidth(getContext()) : 0;
        this.rightOverScrollEnable = rightOverScrollEnable;
    }

    public boolean touchEnabled = true;

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    public final void setScrollFriction(float scrollFriction) {
        // Stored negated, so a positive argument makes damped steps move the content against the
        // scroll sign.
        this.scrollFriction = -1 * scrollFriction;
    }

    public void setTopOverScrollEnable(boolean topOverScrollEnable) {
        this.topLimit = topOverScrollEnable ? VivoUtils.getScreenHeight(getContext()) : 0;
        this.topOverScrollEnable = topOverScrollEnable;
    }

    public void setVelocityMultiplier(float velocityMultiplier) {
        this.velocityMultiplier = velocityMultiplier;
    }
}
