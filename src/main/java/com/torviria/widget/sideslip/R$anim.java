/*
 * Holds a single animation resource ID; the private constructor prevents instances.
 */
package com.torviria.widget.sideslip;

public final class R$anim {

    public static final int torviria_slipitem_cancle_interpolator_rom13_5 = 2130772050;

    private R$anim() {

    }
}
