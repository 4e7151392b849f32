/*
 * Holds int identifiers for boolean resources, read with Resources.getBoolean, covering action
 * bar, preference icon spacing and torviria coordinator, tab layout and toolbar switches. The 13
 * values run consecutively from 2131034112 to 2131034124, above every id in the anim, animator and
 * array classes.
 */
package com.evmerel.calendar.discover;

public final class R$bool {
   public static final int abc_action_bar_embed_tabs = 2131034112;
   public static final int abc_config_actionMenuItemAllCaps = 2131034113;
   public static final int config_materialPreferenceIconSpaceReserved = 2131034114;
   public static final int torviria_vcoordinatorlayout_appbarlayout_fitsSystemWindows_rom14_0 = 2131034115;
   public static final int torviria_vcoordinatorlayout_fitsSystemWindows_rom14_0 = 2131034116;
   /**
    * The vtablayout_collapsing entries exist for the rom15_0, rom16_0, vos5_0 and vos7_0 suffixes,
    * so a caller must pick the one field it wants.
    */
   public static final int torviria_vtablayout_collapsing_rom15_0 = 2131034117;
   public static final int torviria_vtablayout_collapsing_rom16_0 = 2131034118;
   public static final int torviria_vtablayout_collapsing_vos5_0 = 2131034119;
   public static final int torviria_vtablayout_collapsing_vos7_0 = 2131034120;
   public static final int torviria_vtablayout_full_width_vos5_0 = 2131034121;
   public static final int torviria_vtablayout_full_width_vos7_0 = 2131034122;
   public static final int torviria_vtoolbar_drawInEdit_rom13_5 = 2131034123;
   public static final int torviria_vtoolbar_isuselandstylewhenorientationland_rom13_5 = 2131034124;

   private R$bool() {
   }
}
