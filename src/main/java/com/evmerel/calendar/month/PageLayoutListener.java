/*
 * After the week pager's next layout pass, starts a 600 ms expand animator. Its updater reads this
 * listener's expanded flag and targetHeight, and its listener handles start and end.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

import com.evmerel.calendar.Utils;

/**
 * 布局完成后移除监听器并启动过渡动画，使用ValueAnimator实现自定义动画效果
 */
class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final boolean expanded;
    final MonthTypeBFragment fragment;
    /**
     * Height the card starts from at progress 0, and the height the bottom snapshot travels toward
     * as progress grows.
     */
    final int targetHeight;

    PageLayoutListener(MonthTypeBFragment fragment,boolean expanded,int targetHeight) {
        this.fragment = fragment;
        this.expanded = expanded;
        this.targetHeight =targetHeight;
    }

    @Override
    public void onGlobalLayout() {
        //移除监听器：避免重复调用
        fragment.mWeekPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        //启动动画
        ValueAnimator animator = ValueAnimator.ofInt(0, 600);

        animator.setDuration(600);
        animator.setInterpolator(Utils.createSpringLikeInterpolator());
        animator.addUpdateListener(new PageAnimationUpdater(PageLayoutListener.this));
        //动画状态监听
        animator.addListener(new PageAnimationEndListener(PageLayoutListener.this));
        animator.start();
    }
}
