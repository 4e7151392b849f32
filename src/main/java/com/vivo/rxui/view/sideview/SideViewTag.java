/*
 * Empty marker interface in the side view package with no methods.
 */
package com.vivo.rxui.view.sideview;

public interface SideViewTag {
}
