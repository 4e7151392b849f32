/*
 * Holds int identifiers for boolean resources, as constants whose values all start with 0x7f05.
 * Resources.getBoolean takes such an ID and returns the value configured for the current device
 * settings.
 */
package com.evmerel.calendar.ads;

public final class R$bool {
  /**
   * Values run consecutively from 0x7f050000 to 0x7f05000c across 13 fields, so here each entry
   * number equals the field's position.
   */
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

  private R$bool() {}
}
