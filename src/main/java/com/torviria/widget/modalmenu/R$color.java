/*
 * Declares int resource identifiers for the modal's colors as static constants.
 */
package com.torviria.widget.modalmenu;

public final class R$color {
    public static final int torviria_modal_background_color_rom14 = 2131100228;
    public static final int torviria_modal_mask_layer_color_rom14_0 = 2131100229;

    private R$color() {
    }
}
