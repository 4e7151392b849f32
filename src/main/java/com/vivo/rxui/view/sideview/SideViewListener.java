package com.vivo.rxui.view.sideview;

/**
 * Set on a side view to hear of its content side.
 */
public interface SideViewListener {
}
