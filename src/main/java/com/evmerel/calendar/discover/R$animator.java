/*
 * Lists int identifiers for property animator resources, the kind loaded through
 * AnimatorInflater.loadAnimator or attached as a state-list animator, with one constant per entry.
 * Values run from 2130837534 to 2130837598 and rise by exactly one per field in declaration order
 * with no gaps, so the class holds 65 distinct ids. They sit above every id in the anim class and
 * below every array and bool id.
 */
package com.evmerel.calendar.discover;

/**
 * Final with a private constructor, so the class serves only as a namespace for the constants
 * below.
 */
public final class R$animator {
   /**
    * Each initializer is a literal, so the value is a compile-time constant inlined into callers
    * when they are compiled. Callers built against different numbers keep those numbers until they
    * are rebuilt.
    */
   public static final int fragment_close_enter = 2130837534;
   public static final int fragment_close_exit = 2130837535;
   public static final int fragment_fade_enter = 2130837536;
   public static final int fragment_fade_exit = 2130837537;
   public static final int fragment_open_enter = 2130837538;
   public static final int fragment_open_exit = 2130837539;
   /**
    * The originui_vcheckbox names are told apart by digit groups and by a rom13_5 or rom14_0
    * suffix. Fields such as fill_color_200_0_e0_ff and fill_color_200_0_ff_e0 differ only in the
    * order of two segments and hold different ids, 2130837552 and 2130837553.
    */
   public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 2130837540;
   public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 2130837541;
   public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 2130837542;
   public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 2130837543;
   public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 2130837544;
   public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 2130837545;
   public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 2130837546;
   public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 2130837547;
   public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 2130837548;
   public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 2130837549;
   public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 2130837550;
   public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 2130837551;
   public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 2130837552;
   public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 2130837553;
   public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 2130837554;
   public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 2130837555;
   public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 2130837556;
   public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 2130837557;
   public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 2130837558;
   /**
    * Scale entries come in forms with one and with two scalexy segments, and each form exists for
    * both suffixes, so the right field depends on the exact segment list, not just the leading
    * numbers.
    */
   public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 2130837559;
   public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 2130837560;
   public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 2130837561;
   public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 2130837562;
   public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 2130837563;
   public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 2130837564;
   public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 2130837565;
   public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 2130837566;
   public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 2130837567;
   public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 2130837568;
   public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 2130837569;
   public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 2130837570;
   public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 2130837571;
   public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 2130837572;
   public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 2130837573;
   public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 2130837574;
   public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 2130837575;
   public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 2130837576;
   public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 2130837577;
   /**
    * In the vprogress_light run, many fields have a reverse counterpart, for example
    * trimpathend_rom13_5 at 2130837593 and trimpathend_reverse_rom13_5 at 2130837592, so a caller
    * sets direction by picking the matching field.
    */
   public static final int torviria_vprogress_light_anim_rom12 = 2130837578;
   public static final int torviria_vprogress_light_first_half_visibility = 2130837579;
   public static final int torviria_vprogress_light_pathdata_reverse_rom13_5 = 2130837580;
   public static final int torviria_vprogress_light_pathdata_rom13_5 = 2130837581;
   public static final int torviria_vprogress_light_rotation_1_rom13_5 = 2130837582;
   public static final int torviria_vprogress_light_rotation_rom13_5 = 2130837583;
   public static final int torviria_vprogress_light_scale_reverse_rom13_5 = 2130837584;
   public static final int torviria_vprogress_light_scale_rom13_5 = 2130837585;
   public static final int torviria_vprogress_light_second_half_visibility = 2130837586;
   public static final int torviria_vprogress_light_strokewidth_reverse_rom13_5 = 2130837587;
   public static final int torviria_vprogress_light_strokewidth_rom13_5 = 2130837588;
   public static final int torviria_vprogress_light_translatex_rom13_5 = 2130837589;
   public static final int torviria_vprogress_light_trimpathend_1_reverse_rom13_5 = 2130837590;
   public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 2130837591;
   public static final int torviria_vprogress_light_trimpathend_reverse_rom13_5 = 2130837592;
   public static final int torviria_vprogress_light_trimpathend_rom13_5 = 2130837593;
   public static final int torviria_vprogress_light_trimpathstart_1_reverse_rom13_5 = 2130837594;
   public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 2130837595;
   public static final int torviria_vprogress_light_trimpathstart_reverse_rom13_5 = 2130837596;
   public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 2130837597;
   /**
    * The last and highest id in this class, 2130837598; unlike most entries above, it carries no
    * rom suffix.
    */
   public static final int vdesign_appbar_state_list_animator = 2130837598;

   /**
    * No code in the class calls this constructor, so no instance is ever created and the fields
    * are only read statically.
    */
   private R$animator() {
   }
}
