/*
 * Once the fragment's content view lays out, runs one animator whose frames and lifecycle go to
 * AnimationUpdateListener and TransitionAnimatorListener, which read this starter's fragment, flag
 * and target Y.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

import com.evmerel.calendar.Utils;

// region 布局转换动画监听器
class LayoutAnimationStarter implements ViewTreeObserver.OnGlobalLayoutListener {
    final MonthTypeCFragment fragment;
    final boolean animate;
    final int targetY;

    LayoutAnimationStarter(final MonthTypeCFragment socFragment,
            final boolean shouldAnimate, final int translationY) {
        fragment = socFragment;
        animate = shouldAnimate;
        targetY = translationY;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layouts start no second animator.
        fragment.contentView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
        final ValueAnimator va = ValueAnimator.ofInt(0, 600);
        // A zero duration still fires start, update and end callbacks.
        va.setDuration(animate ? 600L : 0L);
        va.setInterpolator(Utils.createFastOutInterpolator());
        va.addUpdateListener(new AnimationUpdateListener(this));
        va.addListener(new TransitionAnimatorListener(this));
        va.start();
    }
// endregion 
}
