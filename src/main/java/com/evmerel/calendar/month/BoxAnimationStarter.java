/*
 * Builds and starts the 600 ms collapse animator and stores it on the fragment. It attaches the
 * updater that moves the views on each frame and the listener that handles start and end.
 */
package com.evmerel.calendar.month;

import android.animation.ValueAnimator;

import com.evmerel.calendar.Utils;

class BoxAnimationStarter implements Runnable {
    /**
     * Height of the month list as measured by the layout listener; the updater uses it as the far
     * end of the card and bottom snapshot travel.
     */
    final int height;
    final BoxLayoutListener layoutListener;

    BoxAnimationStarter(BoxLayoutListener layoutListener,int height) {
        this.layoutListener=layoutListener;
        this.height=height;
    }

    @Override
    public void run() {
        layoutListener.fragment.translationAnimator = ValueAnimator.ofInt(0, 600);
        layoutListener.fragment.translationAnimator.setDuration(600);
        layoutListener.fragment.translationAnimator.setInterpolator(Utils.createSpringLikeInterpolator());
        layoutListener.fragment.translationAnimator.addUpdateListener(new BoxAnimationUpdater(BoxAnimationStarter.this));
        //状态监听
        layoutListener.fragment.translationAnimator.addListener(new BoxAnimationListener(BoxAnimationStarter.this));
        layoutListener.fragment.translationAnimator.start();
    }
}
