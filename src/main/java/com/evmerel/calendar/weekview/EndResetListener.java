/*
 * Animator listener that calls cancelPress on the given view when an animation ends, returning the
 * view to its idle drawer.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EndResetListener extends AnimatorListenerAdapter {
    final CrossDayEventView outer;

    EndResetListener(CrossDayEventView outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        outer.cancelPress();
    }
}
