/*
 * Names integer handles for boolean resources, type byte 0x05, which callers read at run time with
 * Resources.getBoolean. The field values are IDs, not the true or false settings, and those
 * settings come from the resource for the current configuration.
 */
package com.mediatek.vcalendar;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
    public static final int config_materialPreferenceIconSpaceReserved = 0x7f050002;
    public static final int torviria_vcoordinatorlayout_appbarlayout_fitsSystemWindows_rom14_0 = 0x7f050003;
    public static final int torviria_vcoordinatorlayout_fitsSystemWindows_rom14_0 = 0x7f050004;
    public static final int torviria_vtablayout_collapsing_rom15_0 = 0x7f050005;
    public static final int torviria_vtablayout_collapsing_rom16_0 = 0x7f050006;
    public static final int torviria_vtablayout_collapsing_vos5_0 = 0x7f050007;
    public static final int torviria_vtablayout_collapsing_vos7_0 = 0x7f050008;
    public static final int torviria_vtablayout_full_width_vos5_0 = 0x7f050009;
    public static final int torviria_vtablayout_full_width_vos7_0 = 0x7f05000a;
    public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 0x7f05000b;
    public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 0x7f05000c;

    /**
     * The constructor is private, so the class serves only as a holder of static constants.
     */
    private R$bool() {
    }
}
