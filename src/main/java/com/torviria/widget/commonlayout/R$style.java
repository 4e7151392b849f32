/*
 * Holds a single style resource identifier as an int constant.
 */
package com.torviria.widget.commonlayout;

public final class R$style {
    public static final int Torviria_VCoordinatorLayout_VCommonLayoutCoordinator = 2131755219;

    private R$style() {
    }
}
