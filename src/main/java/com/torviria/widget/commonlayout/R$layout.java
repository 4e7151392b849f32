/*
 * Layout resource identifiers kept as int constants in a class that cannot be instantiated; the
 * six values run consecutively in declaration order.
 */
package com.torviria.widget.commonlayout;

public final class R$layout {
    private R$layout() {
    }

    public static final int child_top_appbarlayout = 2131493000;
    public static final int child_top_appbarlayout_tablayout = 2131493001;
    public static final int child_top_viewstub_inflateview_vsarchview = 2131493002;
    public static final int child_top_viewstub_inflateview_vtablyout = 2131493003;
    public static final int child_top_viewstub_inflateview_vtoolbar = 2131493004;
    public static final int child_top_vtoolbar = 2131493005;
}
