/*
 * Waits for the month list's first layout pass after registration. It then captures top and bottom
 * snapshots at the list's measured size, shows them at their starting offsets and posts the
 * starter that runs the collapse animation.
 */
package com.evmerel.calendar.month;

import android.view.View;
import android.view.ViewTreeObserver;

class BoxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MonthTypeBFragment fragment;

    BoxLayoutListener(MonthTypeBFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes this run once: a global layout listener is otherwise called
        // on every later layout pass and would capture and start again.
        fragment.monthListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);//移除监听
        int width=fragment.monthListView.getWidth();
        int height=fragment.monthListView.getHeight();
        fragment.topBitmap = fragment.getViewBitmap(width, height,true);//顶部过渡动画截图
        fragment.topBitmapView.setVisibility(View.VISIBLE);
        fragment.topBitmapView.setTranslationY(MonthTypeBFragment.topMarginPx + MonthTypeBFragment.weekPagerOffset);
        fragment.bottomBitmap =fragment.getViewBitmap(width, height,false);//底部过渡动画截图
        fragment.bottomBitmapView.setVisibility(View.VISIBLE);
        fragment.bottomBitmapView.setTranslationY(fragment.translationOffset + fragment.baseTranslationY + MonthTypeBFragment.topMarginPx);
        // Posting runs the starter in a later main-thread message instead of inside this layout
        // callback; the measured height goes with it.
        fragment.topBitmapView.post(new BoxAnimationStarter(BoxLayoutListener.this,height));
    }
}
