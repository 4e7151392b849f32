/*
 * Lets a nested-scrolling child drag this layout past its edges and springs it back once the
 * nested scroll stops. Scroll that the child leaves unconsumed shifts the layout through scrollBy.
 * While the layout is shifted, a pre-scroll that points back toward zero is taken by the layout
 * first, so it returns before the child moves. On stop, springBack animates scrollY back to zero
 * over 300 ms, and a newly accepted nested scroll cancels that animation. Flings are left to the
 * child.
 */
package com.evmerel.calendar.uicomponent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;

/**
 * 嵌套滚动时支持回弹的布局
 */
public class SpringBackRelativeLayout extends RelativeLayout implements NestedScrollingParent3 {

    public SpringBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringBackRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The untyped callback does nothing; only the overload with a type parameter moves the layout.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Applies only while the list can still scroll in the drag direction: if the layout is
        // shifted and dy points back toward zero, the layout takes the whole dy, even when that
        // carries scrollY past zero.
        if (target.canScrollVertically(dy)) {
            //如果此view还可以向上或向下滑动
            //说明我们自己可以处理滑动事件
            if (dy > 0 && getScrollY() < 0) {
                //注意y为负的影响
                scrollBy(0, dy);//背景来做出响应
                consumed[1] = dy; //告诉手指我们消费了，不继续传递了
            } else if (dy < 0 && getScrollY() > 0) {
                scrollBy(0, dy);//背景来做出响应
                consumed[1] = dy; //告诉手指我们消费了，不继续传递了
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // dyUnconsumed is the part the list could not use at its edge; all of it moves the layout
        // and is reported back as consumed.
        CalLog.error("SpringBackLinearLayout", "onNestedScroll3 dyConsumed: " + dyConsumed + ", dyUnconsumed: " + dyUnconsumed);
        //此值才是内容区域（list）滑动上滑到尽头后继续向上滑动的值
        //上滑/下滑后平移背景来做出响应
        scrollBy(0, dyUnconsumed);
        //消费该滑动完后剩下的内容
        consumed[1] = dyUnconsumed;
    }

    /**
     * True from animation start until end or cancel, which keeps springBack from starting a second
     * animation.
     */
    private boolean animating;

    private ValueAnimator springBackAnim;

    /**
     * 松手后需要做回弹动画
     */
    private void springBack() {
        if (animating) {
            return;
        }
        final int startScroll = getScrollY();
        //如果没有上下滑动
        if (startScroll == 0) {
            return;
        }
        // Only the animator's fraction is read, not its 1-to-0 values: a startScroll of -200 at
        // fraction 0.5 scrolls to -200 + 100 = -100.
        springBackAnim = ValueAnimator.ofFloat(1f, 0.0f);
        springBackAnim.setDuration(300);
        springBackAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        springBackAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //通过比例来回退
                scrollTo(0, startScroll - (int) (startScroll * animation.getAnimatedFraction()));
            }
        });
        springBackAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        springBackAnim.start();
    }

    /**
     * Created on first use by the accepted and stopped callbacks.
     */
    private NestedScrollingParentHelper nestScrollingParentHelper;

    private NestedScrollingParentHelper getNestScrollingParentHelper() {
        if (nestScrollingParentHelper == null) {
            nestScrollingParentHelper = new NestedScrollingParentHelper(this);
        }
        return nestScrollingParentHelper;
    }


    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        CalLog.error("SpringBackLinearLayout", "onNestedFling: " + consumed);
        // Flings are never consumed here, so they stay with the list.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // Cancelling resets animating through onAnimationCancel, so a new drag continues from the
        // current offset.
        if (springBackAnim != null) {
            springBackAnim.cancel();
        }
        getNestScrollingParentHelper().onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        //接收到一个滑动事件，返回true
        //只有在返回true的前提下，才会收到后续的嵌套滑动回调
        if (target instanceof RecyclerView && ((RecyclerView) target).getChildCount() > 0) {
            RecyclerView list = (RecyclerView) target;
            // When the target is a RecyclerView with at least one child, the top offset is only
            // logged.
            int listScroll = list.getChildAt(0).getTop();
            CalLog.error("SpringBackLinearLayout", "onStartNestedScroll targetTop: " + listScroll);
        }
        // Accepts every nested scroll on any axis, so all later nested callbacks reach this
        // layout.
        return true;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        // springBack runs on each stop callback; the animating flag and the zero-offset check keep
        // a repeated call from restarting it.
        CalLog.error("SpringBackLinearLayout", "onStopNestedScroll: " + type);
        //停止滑动后松手需要处理的事情，回弹
        springBack();
        getNestScrollingParentHelper().onStopNestedScroll(target, type);
    }
}
