/*
 * On each frame, turns the collapse animator's fraction into a progress that runs from 1 down to 0
 * and uses it to slide both snapshots and the card and to fade the card and header.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;

class BoxAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final BoxAnimationStarter starter;

    BoxAnimationUpdater(BoxAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = 1f - animation.getAnimatedFraction();//动画进度，1f-Fraction之后变为从1到0
        //日历切换收起页
        starter.layoutListener.fragment.topBitmapView.setTranslationY(MonthTypeBFragment.topMarginPx + (MonthTypeBFragment.weekPagerOffset - starter.layoutListener.fragment.translationOffset) * progress);//顶部原视图
        // The bottom snapshot starts at height + baseTranslationY + topMarginPx and ends at
        // translationOffset + baseTranslationY + topMarginPx, the same position the layout
        // listener gave it.
        starter.layoutListener.fragment.bottomBitmapView.setTranslationY(starter.layoutListener.fragment.translationOffset + (starter.height - starter.layoutListener.fragment.translationOffset) * progress + starter.layoutListener.fragment.baseTranslationY + MonthTypeBFragment.topMarginPx);//底部原视图
        // The card moves from baseTranslationY at progress 1 to the list height at progress 0. For
        // height 1000, base 200 and fraction 0.25, progress is 0.75 and the card sits at 800 ×
        // 0.25 + 200 = 400.
        starter.layoutListener.fragment.cardLayout.setTranslationY((starter.height - starter.layoutListener.fragment.baseTranslationY) * (1 - progress) + starter.layoutListener.fragment.baseTranslationY);//底部列表位移
        starter.layoutListener.fragment.cardLayout.setAlpha(progress);//底部列表透明度
        starter.layoutListener.fragment.setHeaderAlpha(progress);//顶部头部透明度
    }
}
