package com.torviria.widget.toolbar.listener;

import android.animation.Animator;

// Stand-in for the outside UI toolkit's toolbar menu animation listener, which no registry serves:
// told when the menu items' show/hide animation starts, ends, is cancelled or repeats.
public interface onMenuAnimationListener {
    void onAnimationStart(Animator animation);

    void onAnimationEnd(Animator animation);

    void onAnimationCancel(Animator animation);

    void onAnimationRepeat(Animator animation);
}
