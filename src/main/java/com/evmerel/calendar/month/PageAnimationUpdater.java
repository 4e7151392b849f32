/*
 * On each frame, positions the week pager and snapshots for the expand transition and fades the
 * header, week pager and card in together. The snapshots that move depend on the fragment's
 * translationOffset, which is checked again on every frame.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;

class PageAnimationUpdater implements ValueAnimator.AnimatorUpdateListener{
    final PageLayoutListener layoutListener;

    PageAnimationUpdater(PageLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // When the listener was built with expanded false, progress stays at 1, and every frame
        // places the views straight at their end positions.
        float progress=layoutListener.expanded? animation.getAnimatedFraction():1.0f;//动画进度
        // A negative offset moves only the bottom snapshot. An offset that, added to
        // baseTranslationY, exceeds targetHeight moves only the top one. Otherwise both move, and
        // the week pager moves in every case.
        if (layoutListener.fragment.translationOffset<0){
            // The week pager's offset shrinks to 0 as progress reaches 1. With translationOffset
            // 300, weekPagerOffset 100 and progress 0.25, it sits at 200 × 0.75 = 150.
            layoutListener.fragment.mWeekPager.setTranslationY((layoutListener.fragment.translationOffset-MonthTypeBFragment.weekPagerOffset)*(1-progress));//日历
            layoutListener.fragment.bottomBitmapView.setTranslationY(layoutListener.fragment.translationOffset+(layoutListener.targetHeight-layoutListener.fragment.translationOffset)*progress+layoutListener.fragment.baseTranslationY+MonthTypeBFragment.topMarginPx);//列表
        }else if (layoutListener.fragment.translationOffset+layoutListener.fragment.baseTranslationY>layoutListener.targetHeight){
            layoutListener.fragment.mWeekPager.setTranslationY((layoutListener.fragment.translationOffset-MonthTypeBFragment.weekPagerOffset)*(1-progress));//日历
            layoutListener.fragment.topBitmapView.setTranslationY(MonthTypeBFragment.topMarginPx+(MonthTypeBFragment.weekPagerOffset-layoutListener.fragment.translationOffset)*progress);//头部
        }else{
            layoutListener.fragment.mWeekPager.setTranslationY((layoutListener.fragment.translationOffset - MonthTypeBFragment.weekPagerOffset) * (1 - progress));//日历
            layoutListener.fragment.topBitmapView.setTranslationY(MonthTypeBFragment.topMarginPx+(MonthTypeBFragment.weekPagerOffset-layoutListener.fragment.translationOffset)*progress);//头部
            layoutListener.fragment.bottomBitmapView.setTranslationY(layoutListener.fragment.translationOffset+(layoutListener.targetHeight-layoutListener.fragment.translationOffset)*progress+layoutListener.fragment.baseTranslationY+MonthTypeBFragment.topMarginPx);//列表
        }
        layoutListener.fragment.setHeaderAlpha(progress);//顶部头部控件透明度
        layoutListener.fragment.mWeekPager.setAlpha(progress);//日历控件透明度
        // The card travels from targetHeight at progress 0 to baseTranslationY at progress 1, the
        // position the end listener then sets again.
        layoutListener.fragment.cardLayout.setTranslationY((layoutListener.targetHeight-layoutListener.fragment.baseTranslationY)*(1-progress)+layoutListener.fragment.baseTranslationY);//底部列表位移
        layoutListener.fragment.cardLayout.setAlpha(progress);//底部列表透明度
    }
}
