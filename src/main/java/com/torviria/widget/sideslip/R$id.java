/*
 * Holds one view ID constant in a class that cannot be instantiated.
 */
package com.torviria.widget.sideslip;

public final class R$id {

    public static final int torviria_slipitem_button_id = 2131297585;

    private R$id() {

    }
}
