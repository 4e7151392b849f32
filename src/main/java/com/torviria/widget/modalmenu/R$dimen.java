/*
 * Declares int identifiers for dimension resources as named static constants. Each one gives code
 * a fixed name for a corner radius, size, width or margin value.
 */
package com.torviria.widget.modalmenu;

public final class R$dimen {
    /**
     * Four numbered corner radius levels for the modal, with a matching set for the menu below.
     */
    public static final int torviria_modal_corner_radius_level_1_rom14_0 = 2131166959;
    public static final int torviria_modal_corner_radius_level_2_rom14_0 = 2131166960;
    public static final int torviria_modal_corner_radius_level_3_rom14_0 = 2131166961;
    public static final int torviria_modal_corner_radius_level_4_rom14_0 = 2131166962;
    /**
     * Unnumbered radius names for the modal, dialog and menu sit beside the leveled ones.
     */
    public static final int torviria_modal_corner_radius_rom13_5 = 2131166963;
    public static final int torviria_modal_dialog_corner_radius_rom13_5 = 2131166964;
    public static final int torviria_modal_max_height_rom14_0 = 2131166965;
    public static final int torviria_modal_max_width_rom14_0 = 2131166966;
    public static final int torviria_modal_menu_corner_radius_level_1_rom14_0 = 2131166967;
    public static final int torviria_modal_menu_corner_radius_level_2_rom14_0 = 2131166968;
    public static final int torviria_modal_menu_corner_radius_level_3_rom14_0 = 2131166969;
    public static final int torviria_modal_menu_corner_radius_level_4_rom14_0 = 2131166970;
    public static final int torviria_modal_menu_corner_radius_rom13_5 = 2131166971;
    /**
     * Menu heights, widths and a soft-input bottom margin follow as separate names.
     */
    public static final int torviria_modal_menu_default_height = 2131166972;
    public static final int torviria_modal_menu_default_height_label = 2131166973;
    public static final int torviria_modal_menu_default_width = 2131166974;
    public static final int torviria_modal_menu_default_width_vos7_0 = 2131166975;
    public static final int torviria_modal_menu_one_three_height = 2131166976;
    public static final int torviria_modal_menu_one_two_height = 2131166977;
    public static final int torviria_modal_menu_soft_input_bottom_margin = 2131166978;
    public static final int torviria_modal_vertical_margin_rom14_0 = 2131166979;
    public static final int torviria_fold_modal_menu_default_width = 2131166946;

    /**
     * The private constructor keeps the class from being instantiated, so only its constants are
     * used.
     */
    private R$dimen() {
    }
}
