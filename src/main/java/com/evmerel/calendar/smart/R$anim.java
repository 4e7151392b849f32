/*
 * Holds one public int constant per animation resource name, and Android resource calls take these
 * IDs in place of the names. Callers only read the static fields; there is no shared state, no
 * order of calls, and no instances. Every value shares the upper hex digits 0x7f01, and the values
 * rise strictly from one field to the next. As a result, no two names in this class map to the
 * same ID.
 */
package com.evmerel.calendar.smart;

    /**
     * Each field is a public static final int set from a literal, which makes it a compile-time
     * constant. Java copies its value into every class that reads it. If a value here changes,
     * callers still hold the old number until they are recompiled too.
     */
    public final class R$anim {
        /**
         * 0x7f010000 is 2130706432 plus 65536, which is 2130771968 in decimal. The leading hex
         * digit is 7, so every value in this class stays below 0x80000000 and is a positive int,
         * never a negative one.
         */
        public static final int abc_fade_in = 0x7f010000;
        public static final int abc_fade_out = 0x7f010001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
        public static final int abc_popup_enter = 0x7f010003;
        public static final int abc_popup_exit = 0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
        public static final int abc_slide_in_bottom = 0x7f010006;
        public static final int abc_slide_in_top = 0x7f010007;
        public static final int abc_slide_out_bottom = 0x7f010008;
        public static final int abc_slide_out_top = 0x7f010009;
        public static final int abc_tooltip_enter = 0x7f01000a;
        public static final int abc_tooltip_exit = 0x7f01000b;
        /**
         * The values jump from 0x7f01000b in the field above to 0x7f010010 here, so the IDs are
         * not contiguous. Code must refer to each animation by its field. Stepping from one ID to
         * the next by adding 1 would land on a number that no field in this class holds.
         */
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
        public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
        /**
         * These are constant expressions, so they can serve as case labels in a switch over an
         * animation ID. Two labels can never clash, because no value repeats within this class.
         */
        public static final int fragment_fast_out_extra_slow_in = 0x7f010026;
        public static final int hint_switch_alpha_interpolator = 0x7f010027;
        public static final int hint_switch_enter_anim = 0x7f010028;
        public static final int hint_switch_out_anim = 0x7f010029;
        public static final int hint_switch_translate_interpolator = 0x7f01002a;
        /**
         * Fields whose names differ only in a suffix, such as _rom14_0 or _rom13_5, are separate
         * constants with separate IDs. For example, torviria_anim_fab_down_rom14_0 is 0x7f01002d
         * and torviria_anim_fab_up_rom14_0 is 0x7f01002e. Choosing a field therefore chooses
         * exactly one resource.
         */
        public static final int torviria_anim_fab_down_rom14_0 = 0x7f01002d;
        public static final int torviria_anim_fab_up_rom14_0 = 0x7f01002e;
        public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01002f;
        public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f010030;
        public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 0x7f010031;
        public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 0x7f010032;
        public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 0x7f010033;
        public static final int torviria_dialog_center_window_enter_rom_13_5 = 0x7f010034;
        public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 0x7f010035;
        public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 0x7f010036;
        public static final int torviria_dialog_center_window_exit_rom13_5 = 0x7f010037;
        public static final int torviria_dialog_center_window_exit_rom13_5_loading = 0x7f010038;
        public static final int torviria_dialog_center_window_interpolator_rom13_5 = 0x7f010039;
        public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 0x7f01003a;
        public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 0x7f01003b;
        public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 0x7f01003c;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 0x7f01003d;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 0x7f01003e;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 0x7f01003f;
        /**
         * The enter and exit entries for the same window are unrelated numbers, so neither can be
         * derived from the other. For example, torviria_dialog_menu_window_enter_rom13_5 is
         * 0x7f010040 and torviria_dialog_menu_window_exit_rom13_5 is 0x7f010044.
         */
        public static final int torviria_dialog_menu_window_enter_rom13_5 = 0x7f010040;
        public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 0x7f010041;
        public static final int torviria_dialog_menu_window_enter_special = 0x7f010042;
        public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 0x7f010043;
        public static final int torviria_dialog_menu_window_exit_rom13_5 = 0x7f010044;
        public static final int torviria_dialog_menu_window_exit_rom14_0 = 0x7f010045;
        public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 0x7f010046;
        public static final int torviria_dialog_menu_window_exit_special = 0x7f010047;
        public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 0x7f010048;
        public static final int torviria_indexbar_popup_dismiss_rom14_0 = 0x7f010049;
        public static final int torviria_indexbar_popup_interpolator_rom14_0 = 0x7f01004a;
        public static final int torviria_indexbar_popup_show_rom14_0 = 0x7f01004b;
        public static final int torviria_indexbar_popup_translate_interpolar_rom14_0 = 0x7f01004c;
        public static final int torviria_indexbar_popup_view_show_rom14_0 = 0x7f01004d;
        public static final int torviria_slipitem_cancle_interpolator_rom13_5 = 0x7f010052;
        /**
         * The digit groups inside originui_vcheckbox_ names are part of the identifier only and
         * have no arithmetic link to the value. This field holds 0x7f010053 whatever digits its
         * name carries.
         */
        public static final int originui_vcheckbox_013_046_024_10_interpolator = 0x7f010053;
        public static final int originui_vcheckbox_013_0_0833_10_interpolator = 0x7f010054;
        public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 0x7f010055;
        public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 0x7f010056;
        public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 0x7f010057;
        public static final int originui_vcheckbox_0167_0_024_10_interpolator = 0x7f010058;
        public static final int originui_vcheckbox_0167_0_025_10_interpolator = 0x7f010059;
        public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 0x7f01005a;
        public static final int originui_vcheckbox_017_0_025_10_interpolator = 0x7f01005b;
        public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 0x7f01005c;
        public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 0x7f01005d;
        public static final int originui_vcheckbox_017_0_0833_10_interpolator = 0x7f01005e;
        public static final int originui_vcheckbox_017_0_083_10_interpolator = 0x7f01005f;
        public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 0x7f010060;
        public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 0x7f010061;
        public static final int originui_vcheckbox_025_0173_025_10_interpolator = 0x7f010062;
        public static final int originui_vcheckbox_028_04_02_10_interpolator = 0x7f010063;
        public static final int originui_vcheckbox_028_0_024_10_interpolator = 0x7f010064;
        public static final int originui_vcheckbox_033_0_025_10_interpolator = 0x7f010065;
        public static final int originui_vcheckbox_033_0_067_10_interpolator = 0x7f010066;
        public static final int originui_vcheckbox_0_0_062_10_interpolator = 0x7f010067;
        /**
         * The IDs run on from 0x7f010067 to 0x7f010068 even though the name prefix changes here.
         * The numbering follows the sequence of fields, not a grouping by prefix, so a prefix does
         * not mark a separate range of values.
         */
        public static final int torviria_vlinearmenu_anim_layout_touch_down_interpolator_rom13_5 = 0x7f010068;
        public static final int torviria_vlinearmenu_anim_layout_touch_up_interpolator_rom13_5 = 0x7f010069;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 0x7f01006a;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 0x7f01006b;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 0x7f01006c;
        public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 0x7f01006d;
        public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 0x7f01006e;
        public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 0x7f01006f;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 0x7f010070;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 0x7f010071;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 0x7f010072;
        public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 0x7f010073;
        public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 0x7f010074;
        public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 0x7f010075;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 0x7f010076;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 0x7f010077;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 0x7f010078;
        /**
         * This is the highest value in the class: its low part 0x79 is 121 in decimal. A new field
         * must not reuse any number already held above, or two names would resolve to the same
         * animation.
         */
        public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 0x7f010079;

        /**
         * The constructor is private and empty, so no code outside this class can make an
         * instance, and none is needed to reach the static fields.
         */
        private R$anim() {
        }
    }
