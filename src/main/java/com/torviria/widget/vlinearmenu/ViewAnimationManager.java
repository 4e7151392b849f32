package com.torviria.widget.vlinearmenu;

import android.view.View;

/**
 * Animates a menu view in and out; it keeps the menu's hover helper and the listener of its show
 * animation.
 */
public class ViewAnimationManager {
    /**
     * Hears the menu's show animation.
     */
    public interface ShowAnimationListener {
    }

    private final View target;
    private HoverHelper hoverHelper;
    private ShowAnimationListener showAnimationListener;

    public ViewAnimationManager(View target) {
        this.target = target;
    }

    public void setHoverHelper(HoverHelper hoverHelper) {
        this.hoverHelper = hoverHelper;
    }

    public void setShowAnimationListener(ShowAnimationListener listener) {
        this.showAnimationListener = listener;
    }
}
