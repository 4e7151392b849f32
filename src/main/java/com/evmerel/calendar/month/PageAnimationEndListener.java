package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evmerel.calendar.Utils;

/**
 * Wraps the expand animation. At start it blocks touches and hides the list. At end it restores
 * the final state and frees both snapshots.
 */
class PageAnimationEndListener extends AnimatorListenerAdapter {
    final PageLayoutListener layoutListener;

    PageAnimationEndListener(PageLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        //日历切换展开页
        layoutListener.fragment.cardLayout.setTranslationY(layoutListener.fragment.baseTranslationY); //底部列表位移
        layoutListener.fragment.cardLayout.setAlpha(1f); //底部列表透明度
        layoutListener.fragment.setHeaderAlpha(1f);//顶部头部透明度
        // Each view drops its bitmap before the bitmap is recycled, because drawing a recycled
        // bitmap throws. Nulling the field makes a repeat call skip the recycle.
        layoutListener.fragment.topBitmapView.setImageBitmap(null); //顶部bitmap
        if ((layoutListener.fragment.topBitmap != null) && !layoutListener.fragment.topBitmap.isRecycled()) {
            layoutListener.fragment.topBitmap.recycle();
            layoutListener.fragment.topBitmap = null;
        }
        layoutListener.fragment.topBitmapView.setVisibility(View.GONE);//顶部bitmap页
        layoutListener.fragment.bottomBitmapView.setImageBitmap(null); //底部bitmap
        if ((layoutListener.fragment.bottomBitmap != null) && !layoutListener.fragment.bottomBitmap.isRecycled()) {
            layoutListener.fragment.bottomBitmap.recycle();
            layoutListener.fragment.bottomBitmap = null;
        }
        layoutListener.fragment.bottomBitmapView.setVisibility(View.GONE);
        layoutListener.fragment.setButtonEnable(true); //按钮设置可点击
        layoutListener.fragment.refreshCardsIfExpanded(true, 1);//数据刷新
        layoutListener.fragment.setExpanded(true);
        if (layoutListener.fragment.mMonthDisplayLayout!=null){//日历容器周单页模式
            layoutListener.fragment.mMonthDisplayLayout.setIsShowWeek(true);
        }
        layoutListener.fragment.finishLayoutChange();
        layoutListener.fragment.animationRunning = false;//动画结束状态
        layoutListener.fragment.enableAccessibilityClicks();
        layoutListener.fragment.notifyMainActivityDay(View.GONE);
        layoutListener.fragment.refreshDetailFragment();
        layoutListener.fragment.scheduleScrollCheck(layoutListener.fragment.isTransitioning);
        // The activity may be finishing by now. Interception set in onAnimationStart is released
        // only while the activity is alive.
        if (Utils.isActivityAlive(layoutListener.fragment.mainActivity)){
            layoutListener.fragment.mainActivity.setInterceptTouch(false);//设置Activity是否拦截触摸
        }
    }

    /**
     * Alpha 0 matches what the updater shows at progress 0. The card, shown again, may be dragged
     * (setLayoutEnableDragged(false) lifts the lock that hiding it set).
     */
    @Override
    public void onAnimationStart(Animator animator) {
        //日历切换展开页
        layoutListener.fragment.cardLayout.setAlpha(0f);
        layoutListener.fragment.setHeaderAlpha(0f);
        layoutListener.fragment.cardLayout.setLayoutEnableDragged(false);
        layoutListener.fragment.mWeekPager.setVisibility(View.VISIBLE);
        if (Utils.isActivityAlive(layoutListener.fragment.mainActivity)){
            layoutListener.fragment.mainActivity.setInterceptTouch(true);//设置Activity是否拦截触摸
        }
    }
}
