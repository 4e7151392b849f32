/*
 * Holds int identifiers for animation and interpolator resources, one public static final field
 * per entry, grouped by name prefix and ordered alphabetically within each run. Code elsewhere
 * passes these ints to Android resource loaders such as AnimationUtils.loadAnimation or
 * loadInterpolator rather than naming resources by string. Nothing here changes state or needs a
 * call order, since the class is only read. Every value is distinct and lies between 2130771968
 * and 2130772089, below every value in the animator, array and bool classes, so an id from this
 * class never equals one from them.
 */
package com.evmerel.calendar.discover;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated; fields are reached as R$anim.name.
 */
public final class R$anim {
   /**
    * Each field is initialized with an int literal, which makes it a compile-time constant. The
    * Java compiler copies the number into every class that reads it, so a changed value here
    * reaches callers only once they are recompiled too. Within a run the values rise by one per
    * field, as abc_fade_in 2130771968 and abc_fade_out 2130771969 show.
    */
   public static final int abc_fade_in = 2130771968;
   public static final int abc_fade_out = 2130771969;
   public static final int abc_grow_fade_in_from_bottom = 2130771970;
   public static final int abc_popup_enter = 2130771971;
   public static final int abc_popup_exit = 2130771972;
   public static final int abc_shrink_fade_out_from_bottom = 2130771973;
   public static final int abc_slide_in_bottom = 2130771974;
   public static final int abc_slide_in_top = 2130771975;
   public static final int abc_slide_out_bottom = 2130771976;
   public static final int abc_slide_out_top = 2130771977;
   public static final int abc_tooltip_enter = 2130771978;
   public static final int abc_tooltip_exit = 2130771979;
   /**
    * Values are not contiguous across runs: abc_tooltip_exit above is 2130771979 while this field
    * is 2130771984, so code must not compute one identifier from another by adding an offset.
    */
   public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
   public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
   public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
   public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
   public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
   public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
   /**
    * The radio entries follow straight on from the checkbox entries, 2130771989 then 2130771990,
    * with no jump between the two runs.
    */
   public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
   public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
   public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
   public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
   public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
   public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
   /**
    * Another jump appears here, from 2130771995 to 2130772006, so any lookup keyed by these ids
    * needs to be sparse, such as a map or a switch, not an array indexed by value minus a base.
    */
   public static final int fragment_fast_out_extra_slow_in = 2130772006;
   public static final int hint_switch_alpha_interpolator = 2130772007;
   public static final int hint_switch_enter_anim = 2130772008;
   public static final int hint_switch_out_anim = 2130772009;
   public static final int hint_switch_translate_interpolator = 2130772010;
   /**
    * Fields in the torviria runs carry suffixes such as rom13_0, rom13_5 and rom14_0, so several
    * identifiers can share the rest of a name. A caller picks one field explicitly, since nothing
    * in this class chooses among them.
    */
   public static final int torviria_anim_fab_down_rom14_0 = 2130772013;
   public static final int torviria_anim_fab_up_rom14_0 = 2130772014;
   public static final int torviria_anim_touch_down_interpolator_rom13_0 = 2130772015;
   public static final int torviria_anim_touch_up_interpolator_rom13_0 = 2130772016;
   public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 2130772017;
   public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 2130772018;
   public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 2130772019;
   public static final int torviria_dialog_center_window_enter_rom_13_5 = 2130772020;
   public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 2130772021;
   public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 2130772022;
   public static final int torviria_dialog_center_window_exit_rom13_5 = 2130772023;
   public static final int torviria_dialog_center_window_exit_rom13_5_loading = 2130772024;
   public static final int torviria_dialog_center_window_interpolator_rom13_5 = 2130772025;
   public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 2130772026;
   public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 2130772027;
   public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 2130772028;
   public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 2130772029;
   public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 2130772030;
   public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 2130772031;
   public static final int torviria_dialog_menu_window_enter_rom13_5 = 2130772032;
   public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 2130772033;
   public static final int torviria_dialog_menu_window_enter_special = 2130772034;
   public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 2130772035;
   public static final int torviria_dialog_menu_window_exit_rom13_5 = 2130772036;
   public static final int torviria_dialog_menu_window_exit_rom14_0 = 2130772037;
   public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 2130772038;
   public static final int torviria_dialog_menu_window_exit_special = 2130772039;
   public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 2130772040;
   public static final int torviria_indexbar_popup_dismiss_rom14_0 = 2130772041;
   public static final int torviria_indexbar_popup_interpolator_rom14_0 = 2130772042;
   public static final int torviria_indexbar_popup_show_rom14_0 = 2130772043;
   public static final int torviria_indexbar_popup_translate_interpolar_rom14_0 = 2130772044;
   public static final int torviria_indexbar_popup_view_show_rom14_0 = 2130772045;
   /**
    * Preceded by a jump from 2130772045 to 2130772050, the last jump in this class; from here to
    * the end, values rise by exactly one per field up to 2130772089.
    */
   public static final int torviria_slipitem_cancle_interpolator_rom13_5 = 2130772050;
   /**
    * The originui_vcheckbox names differ only in digit groups. For example, 017_0_0833_10 and
    * 017_0_083_10 are separate fields with ids 2130772062 and 2130772063, so a reference must
    * match every digit.
    */
   public static final int originui_vcheckbox_013_046_024_10_interpolator = 2130772051;
   public static final int originui_vcheckbox_013_0_0833_10_interpolator = 2130772052;
   public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 2130772053;
   public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 2130772054;
   public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 2130772055;
   public static final int originui_vcheckbox_0167_0_024_10_interpolator = 2130772056;
   public static final int originui_vcheckbox_0167_0_025_10_interpolator = 2130772057;
   public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 2130772058;
   public static final int originui_vcheckbox_017_0_025_10_interpolator = 2130772059;
   public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 2130772060;
   public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 2130772061;
   public static final int originui_vcheckbox_017_0_0833_10_interpolator = 2130772062;
   public static final int originui_vcheckbox_017_0_083_10_interpolator = 2130772063;
   public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 2130772064;
   public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 2130772065;
   public static final int originui_vcheckbox_025_0173_025_10_interpolator = 2130772066;
   public static final int originui_vcheckbox_028_04_02_10_interpolator = 2130772067;
   public static final int originui_vcheckbox_028_0_024_10_interpolator = 2130772068;
   public static final int originui_vcheckbox_033_0_025_10_interpolator = 2130772069;
   public static final int originui_vcheckbox_033_0_067_10_interpolator = 2130772070;
   public static final int originui_vcheckbox_0_0_062_10_interpolator = 2130772071;
   public static final int torviria_vlinearmenu_anim_layout_touch_down_interpolator_rom13_5 = 2130772072;
   public static final int torviria_vlinearmenu_anim_layout_touch_up_interpolator_rom13_5 = 2130772073;
   /**
    * The twelve vlistpopupwindow window fields form an enter set and an exit set, each covering up
    * and down crossed with left, center and right, so a caller choosing by direction and alignment
    * picks one of six per set. The up names carry an extra anim segment that the down names lack.
    */
   public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 2130772074;
   public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 2130772075;
   public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 2130772076;
   public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 2130772077;
   public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 2130772078;
   public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 2130772079;
   public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 2130772080;
   public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 2130772081;
   public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 2130772082;
   public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 2130772083;
   public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 2130772084;
   public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 2130772085;
   public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 2130772086;
   public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 2130772087;
   public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 2130772088;
   public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 2130772089;

   /**
    * Nothing inside the class calls this empty constructor, so no instance is ever created.
    */
   private R$anim() {
   }
}
