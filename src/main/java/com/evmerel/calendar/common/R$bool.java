/*
 * Holds named int constants for boolean entries in a final class with no instances. The 13 values
 * run without a gap from 2131034112 to 2131034124, one per line. Reading code takes in each value
 * when it is compiled.
 */
package com.evmerel.calendar.common;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034114;
    public static final int torviria_vcoordinatorlayout_appbarlayout_fitsSystemWindows_rom14_0 = 2131034115;
    public static final int torviria_vcoordinatorlayout_fitsSystemWindows_rom14_0 = 2131034116;
    /**
     * The four collapsing entries and the two full_width entries differ only by the suffix, and
     * each suffix gets its own number.
     */
    public static final int torviria_vtablayout_collapsing_rom15_0 = 2131034117;
    public static final int torviria_vtablayout_collapsing_rom16_0 = 2131034118;
    public static final int torviria_vtablayout_collapsing_vos5_0 = 2131034119;
    public static final int torviria_vtablayout_collapsing_vos7_0 = 2131034120;
    public static final int torviria_vtablayout_full_width_vos5_0 = 2131034121;
    public static final int torviria_vtablayout_full_width_vos7_0 = 2131034122;
    public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 2131034123;
    public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 2131034124;

    /**
     * The private constructor blocks instantiation, so the members are reached only through the
     * class name.
     */
    private R$bool() {
    }
}
