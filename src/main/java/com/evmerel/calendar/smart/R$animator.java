/*
 * Maps each animator resource name to a fixed public int ID, and callers read these IDs statically
 * without creating any object. All values share the upper hex digits 0x7f02 and rise strictly down
 * the list, so every name has its own ID. The fields are compile-time constants, so callers that
 * read them keep the number they were built with.
 */
package com.evmerel.calendar.smart;

    /**
     * This class is final and holds only constants, with no methods or mutable state, so reading a
     * field has no side effects and no call order matters.
     */
    public final class R$animator {
        /**
         * The low part here starts at 0x1e, which is 30 in decimal, not at zero. Do not assume the
         * first field of a class holds offset 0.
         */
        public static final int fragment_close_enter = 0x7f02001e;
        public static final int fragment_close_exit = 0x7f02001f;
        public static final int fragment_fade_enter = 0x7f020020;
        public static final int fragment_fade_exit = 0x7f020021;
        public static final int fragment_open_enter = 0x7f020022;
        public static final int fragment_open_exit = 0x7f020023;
        /**
         * The originui_vcheckbox_ fields come in many near-identical names whose digit groups and
         * suffixes only tell them apart. Each one resolves to exactly one ID, such as 0x7f020024
         * here and 0x7f020025 for the next field, so a lookup must use the exact field it needs.
         */
        public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 0x7f020024;
        public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 0x7f020025;
        public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 0x7f020026;
        public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 0x7f020027;
        public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 0x7f020028;
        public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 0x7f020029;
        public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 0x7f02002a;
        public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 0x7f02002b;
        public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 0x7f02002c;
        public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 0x7f02002d;
        public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 0x7f02002e;
        public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 0x7f02002f;
        public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 0x7f020030;
        public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 0x7f020031;
        public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 0x7f020032;
        public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 0x7f020033;
        public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 0x7f020034;
        public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 0x7f020035;
        public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 0x7f020036;
        public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 0x7f020037;
        public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 0x7f020038;
        public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 0x7f020039;
        public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 0x7f02003a;
        public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 0x7f02003b;
        public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 0x7f02003c;
        public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 0x7f02003d;
        public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 0x7f02003e;
        public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 0x7f02003f;
        public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 0x7f020040;
        public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 0x7f020041;
        public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 0x7f020042;
        public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 0x7f020043;
        public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 0x7f020044;
        public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 0x7f020045;
        public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 0x7f020046;
        public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 0x7f020047;
        public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 0x7f020048;
        public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 0x7f020049;
        /**
         * The torviria_vprogress_light_ entries include plain and _reverse forms, and each form is
         * its own constant. For example, torviria_vprogress_light_pathdata_reverse_rom13_5 is
         * 0x7f02004c and torviria_vprogress_light_pathdata_rom13_5 is 0x7f02004d. Swapping the two
         * fields selects the other resource.
         */
        public static final int torviria_vprogress_light_anim_rom12 = 0x7f02004a;
        public static final int torviria_vprogress_light_first_half_visibility = 0x7f02004b;
        public static final int torviria_vprogress_light_pathdata_reverse_rom13_5 = 0x7f02004c;
        public static final int torviria_vprogress_light_pathdata_rom13_5 = 0x7f02004d;
        public static final int torviria_vprogress_light_rotation_1_rom13_5 = 0x7f02004e;
        public static final int torviria_vprogress_light_rotation_rom13_5 = 0x7f02004f;
        public static final int torviria_vprogress_light_scale_reverse_rom13_5 = 0x7f020050;
        public static final int torviria_vprogress_light_scale_rom13_5 = 0x7f020051;
        public static final int torviria_vprogress_light_second_half_visibility = 0x7f020052;
        public static final int torviria_vprogress_light_strokewidth_reverse_rom13_5 = 0x7f020053;
        public static final int torviria_vprogress_light_strokewidth_rom13_5 = 0x7f020054;
        public static final int torviria_vprogress_light_translatex_rom13_5 = 0x7f020055;
        public static final int torviria_vprogress_light_trimpathend_1_reverse_rom13_5 = 0x7f020056;
        public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 0x7f020057;
        public static final int torviria_vprogress_light_trimpathend_reverse_rom13_5 = 0x7f020058;
        public static final int torviria_vprogress_light_trimpathend_rom13_5 = 0x7f020059;
        public static final int torviria_vprogress_light_trimpathstart_1_reverse_rom13_5 = 0x7f02005a;
        public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 0x7f02005b;
        public static final int torviria_vprogress_light_trimpathstart_reverse_rom13_5 = 0x7f02005c;
        public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 0x7f02005d;
        /**
         * This is the highest value here: its low part 0x5e is 94 in decimal. The fields above run
         * in steps of one from 0x7f02001e.
         */
        public static final int vdesign_appbar_state_list_animator = 0x7f02005e;

        /**
         * The private, empty constructor blocks instantiation, so every use goes through the
         * static fields.
         */
        private R$animator() {
        }
    }
