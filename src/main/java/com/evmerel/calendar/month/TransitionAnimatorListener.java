/*
 * Brackets the layout transition: at start it hides the card layout and header, blocks card
 * dragging and swaps the month list for the week grid animation view; at end it restores full
 * alpha and the base translation, hides the grid, marks the fragment expanded and runs its refresh
 * and mode-switch calls.
 */
package com.evmerel.calendar.month;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.evmerel.calendar.Utils;

// region 动画监听器
class TransitionAnimatorListener extends AnimatorListenerAdapter {
    final LayoutAnimationStarter starter;

    TransitionAnimatorListener(final LayoutAnimationStarter socStarter) {
        super();
        starter = socStarter;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // Final values are set here directly rather than relying on the last update frame.
        starter.fragment.cardLayout.setTranslationY(starter.fragment.baseTranslationY);
        starter.fragment.cardLayout.setAlpha(1f);
        starter.fragment.contentView.setAlpha(1f);
        starter.fragment.setHeaderAlpha(1f);
        starter.fragment.setButtonEnable(true);
        starter.fragment.refreshCardsIfExpanded(true, 2);
        starter.fragment.weekGridAniView.setVisibility(View.GONE);
        starter.fragment.setExpanded(true);
        if (starter.fragment.mMonthDisplayLayout != null) {
            starter.fragment.mMonthDisplayLayout.setIsShowWeek(true);
        }
        // animating is cleared before onLayoutReady and the refresh calls that follow.
        starter.fragment.animating = false;
        starter.fragment.weekGridAniView.hasUpcomingEvents = false;
        starter.fragment.onLayoutReady();
        starter.fragment.enableAccessibilityClicks();
        starter.fragment.mainActivity.setSplitButtonVisible(View.GONE);
        starter.fragment.refreshDetailFragment();
        // Receives the fragment's isTransitioning flag as it stands when the animation ends.
        starter.fragment.onModeSwitched(starter.fragment.isTransitioning);
        // The activity's transition flag is touched only while the activity is alive, here and at
        // start.
        if (Utils.isActivityAlive(starter.fragment.mainActivity)) {
            starter.fragment.mainActivity.setTransitionActive(false);
        }
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        // Alpha 0 here matches the first update frame, where the fraction starts at 0.
        starter.fragment.cardLayout.setAlpha(0f);
        starter.fragment.setHeaderAlpha(0f);
        starter.fragment.cardLayout.setLayoutEnableDragged(false);
        starter.fragment.weekGridAniView.setVisibility(View.VISIBLE);
        starter.fragment.monthList.setVisibility(View.GONE);
        if (Utils.isActivityAlive(starter.fragment.mainActivity)) {
            starter.fragment.mainActivity.setTransitionActive(true);
        }
    }
// endregion
}
