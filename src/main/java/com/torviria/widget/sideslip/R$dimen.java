/*
 * Dimension resource IDs for the editor mode's left, right and top padding and for the check
 * mark's margin and range. They are read by name, so their numeric order does not matter.
 */
package com.torviria.widget.sideslip;

public final class R$dimen {

    public static final int torviria_sideslip_editormode_leftpadding_rom13_5 =
            2131167160;

    public static final int torviria_sideslip_editormode_rightpadding_rom13_5 =
            2131167161;

    public static final int torviria_sideslip_editormode_toppadding_rom13_5 =
            2131167162;

    public static final int torviria_sideslip_editormode_check_margin_rom14_0 =
            2131167158;

    public static final int torviria_sideslip_editormode_check_range_rom14_0 =
            2131167159;

    private R$dimen() {

    }
}
