/*
 * Package-private flag holder; pending starts false, the rest default.
 */
package com.vivo.rxui.view.sideview;

public class SideViewFlags {
    boolean enabled;
    boolean changed;
    int mode;
    boolean pending = false;
}
