package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evmerel.calendar.Utils;

/**
 * Wraps the collapse animation. At start it puts the snapshots in their views and blocks touches.
 * At end it shows the list, frees the snapshots and resets the pager and bottom list.
 */
class BoxAnimationListener extends AnimatorListenerAdapter {
    final BoxAnimationStarter starter;

    BoxAnimationListener(BoxAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        //日历切换收起页
        starter.layoutListener.fragment.monthListView.setVisibility(View.VISIBLE);//列表
        // Each view drops its bitmap before the bitmap is recycled, because drawing a recycled
        // bitmap throws. Nulling the field makes a repeat call skip the recycle.
        starter.layoutListener.fragment.topBitmapView.setImageBitmap(null);
        if ((starter.layoutListener.fragment.topBitmap != null) && !starter.layoutListener.fragment.topBitmap.isRecycled()) {
            starter.layoutListener.fragment.topBitmap.recycle();
            starter.layoutListener.fragment.topBitmap = null;
        }
        starter.layoutListener.fragment.topBitmapView.setVisibility(View.GONE);//顶部图片
        starter.layoutListener.fragment.bottomBitmapView.setImageBitmap(null);
        if ((starter.layoutListener.fragment.bottomBitmap != null) && !starter.layoutListener.fragment.bottomBitmap.isRecycled()) {
            starter.layoutListener.fragment.bottomBitmap.recycle();
            starter.layoutListener.fragment.bottomBitmap = null;
        }
        starter.layoutListener.fragment.bottomBitmapView.setVisibility(View.GONE);//底部图片
        starter.layoutListener.fragment.mInsetsFrame.setVisibility(View.GONE);
        starter.layoutListener.fragment.mWeekPager.setTranslationY(0);
        // The list is left transparent and gone. The expand start also sets its alpha to 0, so
        // both paths leave it the same way.
        starter.layoutListener.fragment.cardLayout.setAlpha(0f);
        starter.layoutListener.fragment.setHeaderAlpha(0f);
        starter.layoutListener.fragment.cardLayout.setVisibility(View.GONE);
        // Dragging is turned back on here; the expand start turns it off.
        starter.layoutListener.fragment.cardLayout.setLayoutEnableDragged(true);//底部是否可拖拽
        starter.layoutListener.fragment.setExpanded(false);//是否为收起页
        if (starter.layoutListener.fragment.mMonthDisplayLayout != null){
            starter.layoutListener.fragment.mMonthDisplayLayout.setIsShowWeek(false);//视图容器周控件展示状态
        }
        starter.layoutListener.fragment.refreshCardsIfExpanded(true, 1);//数据刷新
        starter.layoutListener.fragment.updateHeaderVisibility(true);//header文本显示开关
        starter.layoutListener.fragment.updateSelectedView();//清除选中
        starter.layoutListener.fragment.setButtonEnable(true);//设置按钮可点击
        // splitViewActive and touch interception are reset only while the activity is alive.
        // Otherwise they keep their current values.
        if (Utils.isActivityAlive(starter.layoutListener.fragment.mainActivity)){
            starter.layoutListener.fragment.mainActivity.splitViewActive = false;
            starter.layoutListener.fragment.mainActivity.setInterceptTouch(false);//设置Activity是否拦截触摸
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A snapshot that is null or already recycled is not set, so the view keeps its current
        // image.
        if ((starter.layoutListener.fragment.topBitmap != null) && !starter.layoutListener.fragment.topBitmap.isRecycled()) {
            starter.layoutListener.fragment.topBitmapView.setImageBitmap(starter.layoutListener.fragment.topBitmap);//顶部
        }
        if ((starter.layoutListener.fragment.bottomBitmap != null) && !starter.layoutListener.fragment.bottomBitmap.isRecycled()) {
            starter.layoutListener.fragment.bottomBitmapView.setImageBitmap(starter.layoutListener.fragment.bottomBitmap);//底部
        }
        starter.layoutListener.fragment.cardLayout.setAlpha(1.0f);
        starter.layoutListener.fragment.setHeaderAlpha(1.0f);
        // The live pager is hidden for the whole run, so only the moving snapshots show.
        starter.layoutListener.fragment.mWeekPager.setVisibility(View.INVISIBLE);//日历
        starter.layoutListener.fragment.notifyMainActivityDay(View.VISIBLE);
        if (Utils.isActivityAlive(starter.layoutListener.fragment.mainActivity)){
            starter.layoutListener.fragment.mainActivity.setInterceptTouch(true);//设置Activity是否拦截触摸
        }
    }
}
