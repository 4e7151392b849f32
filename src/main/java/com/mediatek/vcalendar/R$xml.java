/*
 * Holds fourteen public static final int constants in a final class with only a private
 * constructor. Each literal makes its field a compile-time constant, copied into any class that
 * reads it. Values rise strictly in three runs: 2131886087 to 2131886092, 2131886096 to
 * 2131886101, then 2131886106 and 2131886107.
 */
package com.mediatek.vcalendar;

public final class R$xml {
    /**
     * Private so that no instance can be made; the class offers only its static fields.
     */
    private R$xml() {}

    public static final int global_theme_color_index_bar = 2131886087;
    public static final int torviria_vbadage_drawable_default_rom13_5 = 2131886088;
    public static final int torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 = 2131886089;
    public static final int torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 = 2131886090;
    public static final int torviria_vbadage_drawable_type_important_rom13_5 = 2131886091;
    public static final int torviria_vbadage_drawable_type_normal_rom13_5 = 2131886092;
    public static final int resmap_isolate_button = 2131886096;
    public static final int resmap_isolate_search = 2131886097;
    public static final int resmap_isolate_search_history = 2131886098;
    public static final int resmap_isolate_sheet = 2131886099;
    public static final int resmap_isolate_vblank = 2131886100;
    public static final int resmap_scroller_isolate = 2131886101;
    public static final int vbanner_tip_global_theme_color = 2131886106;
    public static final int vtips_card_global_theme_color = 2131886107;
}
