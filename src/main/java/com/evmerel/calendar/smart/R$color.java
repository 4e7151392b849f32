/*
 * Maps color resource names to fixed int IDs of the kind Android's resource lookups, such as
 * Context.getColor, accept. Every field is public static final int with a literal initializer, so
 * it is a compile-time constant: Java copies the number into each class that names it, and a
 * changed number reaches a caller only when that caller is recompiled. Values run from 2131099649
 * (0x7F060001) to 2131101200 (0x7F060610) and rise strictly down the listing, so no two fields
 * share a number. There is no shared state and no call order; reading a field is the whole
 * interface.
 */
package com.evmerel.calendar.smart;

public final class R$color {
    /**
     * The private constructor, together with the final class, means nothing can create or extend
     * this holder. Every use goes through the static fields. Removing it would add an implicit
     * public constructor, and an instance would still carry nothing, because every field is
     * static.
     */
    private R$color() {
    }

    /**
     * To decode any field, subtract 2131099648, which is 0x7F060000, to get its low half. Here
     * 2131099649 − 2131099648 = 1, so the ID is 0x7F060001. The upper half is 0x7F06 in every
     * field. Because the top byte is 0x7F, each value stays positive and below Integer.MAX_VALUE,
     * 2147483647.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    /**
     * The dark and light entries are two keys one apart, 0x7F060001 and 0x7F060002. Being adjacent
     * says nothing about how the two colors relate. A caller has to name the variant it wants.
     */
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    /**
     * abc_decor_view_status_guard (2131099654) and its _light sibling (2131099655) are separate
     * keys. Reading the unsuffixed field yields only 2131099654 and does not pick the light entry.
     */
    public static final int abc_decor_view_status_guard = 2131099654;
    public static final int abc_decor_view_status_guard_light = 2131099655;
    public static final int abc_hint_foreground_material_dark = 2131099656;
    public static final int abc_hint_foreground_material_light = 2131099657;
    public static final int abc_primary_text_disable_only_material_dark = 2131099658;
    public static final int abc_primary_text_disable_only_material_light = 2131099659;
    public static final int abc_primary_text_material_dark = 2131099660;
    public static final int abc_primary_text_material_light = 2131099661;
    /**
     * abc_search_url_text and its _normal, _pressed and _selected siblings are four consecutive
     * IDs, 2131099662 to 2131099665. Any handling of state among them lives in the resources they
     * name. This class only stores the numbers.
     */
    public static final int abc_search_url_text = 2131099662;
    public static final int abc_search_url_text_normal = 2131099663;
    public static final int abc_search_url_text_pressed = 2131099664;
    public static final int abc_search_url_text_selected = 2131099665;
    public static final int abc_secondary_text_material_dark = 2131099666;
    public static final int abc_secondary_text_material_light = 2131099667;
    /**
     * The abc_tint_ run covers 2131099668 to 2131099673, low halves 0x14 to 0x19: six fields, each
     * one apart. Renaming a field breaks every caller that names it at compile time. Changing a
     * number breaks nothing visibly, but already-compiled callers keep the old inlined value.
     */
    public static final int abc_tint_btn_checkable = 2131099668;
    public static final int abc_tint_default = 2131099669;
    public static final int abc_tint_edittext = 2131099670;
    public static final int abc_tint_seek_thumb = 2131099671;
    public static final int abc_tint_spinner = 2131099672;
    public static final int abc_tint_switch_track = 2131099673;
    /**
     * accent_material_dark is 2131099674, so its low half is 26, or 0x1A. The light entry follows
     * at 27, or 0x1B.
     */
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    /**
     * ads_app_desc_color has low half 33 (0x21), while the field above ends at 27. The step is 6,
     * not 1. Steps like this recur throughout, so a value cannot be computed by adding one to its
     * neighbour's; always read the field itself.
     */
    public static final int ads_app_desc_color = 2131099681;
    /**
     * ads_title_text is at low half 41 (0x29), eight past ads_app_desc_color, even though both
     * names start with ads_. A shared prefix does not make two numbers adjacent.
     */
    public static final int ads_title_text = 2131099689;
    /**
     * Both androidx_core_ fields sit at low halves 72 and 73 (0x48 and 0x49), between the ads_ and
     * background_ fields. A name prefix does not reserve a numeric range of its own.
     */
    public static final int androidx_core_ripple_material_light = 2131099720;
    public static final int androidx_core_secondary_text_default_material_light = 2131099721;
    /**
     * The four background_ fields take low halves 78 to 81 (0x4E to 0x51). The floating and plain
     * entries each come as a dark and light pair, with dark first because 'd' sorts before 'l'.
     */
    public static final int background_floating_material_dark = 2131099726;
    public static final int background_floating_material_light = 2131099727;
    public static final int background_material_dark = 2131099728;
    public static final int background_material_light = 2131099729;
    /**
     * bg_button_color is at low half 85 (0x55) and bg_lunar_show_color at 88. The bg_ fields after
     * it, share canvas stroke, share event, subject fill and un-subscribe, run 89 to 92.
     */
    public static final int bg_button_color = 2131099733;
    public static final int bg_lunar_show_color = 2131099736;
    public static final int bg_share_canvas_stroke_color = 2131099737;
    public static final int bg_share_event_color = 2131099738;
    public static final int bg_subject_fill_color = 2131099739;
    /**
     * bg_un_subscribe_color (2131099740) and un_subscribe_color further down (2131100935) are two
     * unrelated keys. Dropping the bg_ prefix in a caller compiles, but it reads a different
     * resource.
     */
    public static final int bg_un_subscribe_color = 2131099740;
    /**
     * black is 2131099743, low half 95 (0x5F). white sits at the very end, 2131101200, so the two
     * names have no numeric pairing.
     */
    public static final int black = 2131099743;
    public static final int bright_foreground_disabled_material_dark = 2131099744;
    public static final int bright_foreground_disabled_material_light = 2131099745;
    public static final int bright_foreground_inverse_material_dark = 2131099746;
    public static final int bright_foreground_inverse_material_light = 2131099747;
    public static final int bright_foreground_material_dark = 2131099748;
    public static final int bright_foreground_material_light = 2131099749;
    /**
     * btn_bg_color has low half 102 (0x66). The next field, btn_title_more_red_color, is at 107
     * (0x6B).
     */
    public static final int btn_bg_color = 2131099750;
    /**
     * btn_title_more_red_color and btn_title_more_red_color_new are separate keys, 2131099755 and
     * 2131099756. Both are plain int, so the compiler only checks that an int is passed. Swapping
     * one for the other compiles and silently reads the other resource.
     */
    public static final int btn_title_more_red_color = 2131099755;
    public static final int btn_title_more_red_color_new = 2131099756;
    public static final int button_material_dark = 2131099757;
    public static final int button_material_light = 2131099758;
    /**
     * button_radius_color is 2131099759. It comes straight after the two button_material_ entries
     * at 2131099757 and 2131099758.
     */
    public static final int button_radius_color = 2131099759;
    /**
     * The twelve calendar_color_course_ fields run 2131099760 to 2131099771 in alphabetical order
     * of the ordinal words, not numeric order. eighth comes first at low half 112 (0x70) and
     * twelfth last at 123 (0x7B); first is 2131099763 and second 2131099766. Code that picks a
     * course color by number needs its own mapping; it cannot add an offset to eighth.
     */
    public static final int calendar_color_course_eighth = 2131099760;
    public static final int calendar_color_course_eleventh = 2131099761;
    public static final int calendar_color_course_fifth = 2131099762;
    public static final int calendar_color_course_first = 2131099763;
    public static final int calendar_color_course_fourth = 2131099764;
    public static final int calendar_color_course_ninth = 2131099765;
    public static final int calendar_color_course_second = 2131099766;
    public static final int calendar_color_course_seventh = 2131099767;
    public static final int calendar_color_course_sixth = 2131099768;
    public static final int calendar_color_course_tenth = 2131099769;
    public static final int calendar_color_course_third = 2131099770;
    public static final int calendar_color_course_twelfth = 2131099771;
    /**
     * calendar_color_select_course (2131099772) is followed by nine ordinal select fields,
     * 2131099773 to 2131099781, eighth through third. That is nine ordinals against the course
     * group's twelve, so an index valid for the course colors can run past the select colors.
     */
    public static final int calendar_color_select_course = 2131099772;
    public static final int calendar_color_select_eighth = 2131099773;
    public static final int calendar_color_select_fifth = 2131099774;
    public static final int calendar_color_select_first = 2131099775;
    public static final int calendar_color_select_fourth = 2131099776;
    public static final int calendar_color_select_ninth = 2131099777;
    public static final int calendar_color_select_second = 2131099778;
    public static final int calendar_color_select_seventh = 2131099779;
    public static final int calendar_color_select_sixth = 2131099780;
    public static final int calendar_color_select_third = 2131099781;
    /**
     * card_background and card_corner_color take low halves 142 and 143.
     * card_global_theme_background jumps to 153, card_item_background and its _pad variant take
     * 154 and 155, and card_list_item_background_pad is 158.
     */
    public static final int card_background = 2131099790;
    public static final int card_corner_color = 2131099791;
    public static final int card_global_theme_background = 2131099801;
    public static final int card_item_background = 2131099802;
    public static final int card_item_background_pad = 2131099803;
    public static final int card_list_item_background_pad = 2131099806;
    /**
     * The four cardview_ fields take low halves 161 to 164 (0xA1 to 0xA4): dark and light
     * backgrounds, then the shadow end and start colors.
     */
    public static final int cardview_dark_background = 2131099809;
    public static final int cardview_light_background = 2131099810;
    public static final int cardview_shadow_end_color = 2131099811;
    public static final int cardview_shadow_start_color = 2131099812;
    /**
     * click_card_color is at low half 165. connect_color is at 177, twelve further on.
     */
    public static final int click_card_color = 2131099813;
    public static final int connect_color = 2131099825;
    /**
     * create_button_color is at low half 233 (0xE9), 56 past connect_color. That is the widest
     * step in the early part of the listing.
     */
    public static final int create_button_color = 2131099881;
    /**
     * default_shadow_color (243) and default_shadowback_color (244) differ only by the word
     * "back". Each names its own resource.
     */
    public static final int default_shadow_color = 2131099891;
    public static final int default_shadowback_color = 2131099892;
    /**
     * default_widget_bg_color is 2131099896, low half 248 (0xF8).
     */
    public static final int default_widget_bg_color = 2131099896;
    /**
     * dialog_description_text_color has low half 255, which is 0xFF. The low half is sixteen bits
     * wide, so going past 0xFF has no special effect: dim_foreground_disabled_material_dark, four
     * lines down, is simply 261, or 0x105.
     */
    public static final int dialog_description_text_color = 2131099903;
    public static final int dialog_permission_description_text_color = 2131099906;
    public static final int dialog_positive_button_color = 2131099907;
    /**
     * The four dim_foreground_ fields take low halves 261 to 264 (0x105 to 0x108). Each of the
     * disabled and plain forms comes as a dark and light pair.
     */
    public static final int dim_foreground_disabled_material_dark = 2131099909;
    public static final int dim_foreground_disabled_material_light = 2131099910;
    public static final int dim_foreground_material_dark = 2131099911;
    public static final int dim_foreground_material_light = 2131099912;
    /**
     * discover_share_source_text is at 319 (0x13F) and dot_color at 335 (0x14F), exactly sixteen
     * apart. The even gap has no meaning a caller can rely on.
     */
    public static final int discover_share_source_text = 2131099967;
    public static final int dot_color = 2131099983;
    /**
     * error_color_material_dark and _light are 2131099994 and 2131099995, low halves 346 and 347.
     */
    public static final int error_color_material_dark = 2131099994;
    public static final int error_color_material_light = 2131099995;
    /**
     * event_mix_color_over is 2131100006, low half 358 (0x166). festival_card_text_color follows
     * at 366 (0x16E).
     */
    public static final int event_mix_color_over = 2131100006;
    public static final int festival_card_text_color = 2131100014;
    /**
     * foreground_material_dark and _light take low halves 376 and 377. These are separate keys
     * from the bright_foreground_ and dim_foreground_ fields above.
     */
    public static final int foreground_material_dark = 2131100024;
    public static final int foreground_material_light = 2131100025;
    /**
     * highlighted_text_material_dark and _light take low halves 395 and 396.
     */
    public static final int highlighted_text_material_dark = 2131100043;
    public static final int highlighted_text_material_light = 2131100044;
    /**
     * holiday_empty_clolor is 2131100047, low half 399. Callers have to use the name exactly as it
     * is declared here.
     */
    public static final int holiday_empty_clolor = 2131100047;
    /**
     * list_content_right_icon_color is at low half 419. loading_arc_color and
     * loading_default_text_color follow at 422 and 423.
     */
    public static final int list_content_right_icon_color = 2131100067;
    public static final int loading_arc_color = 2131100070;
    public static final int loading_default_text_color = 2131100071;
    /**
     * main_activity_title_bg_color is 2131100074, low half 426 (0x1AA).
     */
    public static final int main_activity_title_bg_color = 2131100074;
    /**
     * The twelve material_ fields run 2131100080 to 2131100091, low halves 432 to 443. Names are
     * compared as text, so material_grey_50 (2131100087) falls between grey_300 and grey_600. The
     * numeric suffix cannot be used to work out an ID.
     */
    public static final int material_blue_grey_800 = 2131100080;
    public static final int material_blue_grey_900 = 2131100081;
    public static final int material_blue_grey_950 = 2131100082;
    public static final int material_deep_teal_200 = 2131100083;
    public static final int material_deep_teal_500 = 2131100084;
    public static final int material_grey_100 = 2131100085;
    public static final int material_grey_300 = 2131100086;
    public static final int material_grey_50 = 2131100087;
    public static final int material_grey_600 = 2131100088;
    public static final int material_grey_800 = 2131100089;
    public static final int material_grey_850 = 2131100090;
    public static final int material_grey_900 = 2131100091;
    /**
     * The five net_not_connect_ fields take low halves 471 to 475: color_normal, color_pressed,
     * text_color, text_color_normal and text_color_pressed. The plain text_color is a key of its
     * own, alongside the normal and pressed forms.
     */
    public static final int net_not_connect_color_normal = 2131100119;
    public static final int net_not_connect_color_pressed = 2131100120;
    public static final int net_not_connect_text_color = 2131100121;
    public static final int net_not_connect_text_color_normal = 2131100122;
    public static final int net_not_connect_text_color_pressed = 2131100123;
    /**
     * new_card_disturb_bg_bottom_color is 2131100124, low half 476 (0x1DC).
     */
    public static final int new_card_disturb_bg_bottom_color = 2131100124;
    /**
     * The four notification_ fields take low halves 479 to 482 (0x1DF to 0x1E2), one apart.
     */
    public static final int notification_action_color_filter = 2131100127;
    public static final int notification_float_view_content_description = 2131100128;
    public static final int notification_float_view_content_title = 2131100129;
    public static final int notification_icon_bg_color = 2131100130;
    /**
     * The origin_privacy_ and origin_retain_ groups come before the torviria_ block because
     * "origin_" sorts before "originu". The two name prefixes share no IDs.
     */
    public static final int origin_privacy_dialog_app_name_color_rom13_5 = 2131100131;
    /**
     * The origin_privacy_ run spans 2131100131 to 2131100145: fifteen fields, low halves 483 to
     * 497. Its suffixes mix rom13_5, os_6_0, vos_7_0, rom16_0, vos5_0 and vos6_0, and each suffix
     * is its own field.
     */
    public static final int origin_privacy_dialog_negative_button_color_rom13_5 = 2131100132;
    public static final int origin_privacy_view_app_name_color_rom13_5 = 2131100133;
    public static final int origin_privacy_view_app_slogan_color_rom13_5 = 2131100134;
    public static final int origin_privacy_view_background_color_rom13_5 = 2131100135;
    public static final int origin_privacy_view_checkbox_frame_color_os_6_0 = 2131100136;
    /**
     * checkbox_hint_color has three keys, 2131100137 to 2131100139, ending in
     * accessibilityhightext_vos_7_0, rom13_5 and rom16_0. This class chooses none of them; the
     * caller's own branch decides which one is read.
     */
    public static final int origin_privacy_view_checkbox_hint_color_accessibilityhightext_vos_7_0 = 2131100137;
    public static final int origin_privacy_view_checkbox_hint_color_rom13_5 = 2131100138;
    public static final int origin_privacy_view_checkbox_hint_color_rom16_0 = 2131100139;
    public static final int origin_privacy_view_negative_button_color_rom13_5 = 2131100140;
    public static final int origin_privacy_view_positive_button_alpha_color_rom13_5 = 2131100141;
    public static final int origin_privacy_view_positive_button_color_rom13_5 = 2131100142;
    /**
     * origin_privacy_view_state_color has three keys, ending in rom13_5, vos5_0 and vos6_0, at
     * 2131100143 to 2131100145.
     */
    public static final int origin_privacy_view_state_color_rom13_5 = 2131100143;
    public static final int origin_privacy_view_state_color_vos5_0 = 2131100144;
    public static final int origin_privacy_view_state_color_vos6_0 = 2131100145;
    /**
     * The three origin_retain_dialog_ fields take 2131100146 to 2131100148. They are the last
     * before torviria_badgedrawable_colortype_blue_rom13_5 at 2131100149, low half 501 (0x1F5).
     */
    public static final int origin_retain_dialog_func_desc_color_rom13_5 = 2131100146;
    public static final int origin_retain_dialog_func_title_color_rom13_5 = 2131100147;
    public static final int origin_retain_dialog_privacy_state_color_rom13_5 = 2131100148;
    /**
     * The torviria_ block from here to the end of the vtoolbar group holds many names that are
     * identical except for their last segment. Each of those segments yields a separate field with
     * a separate number. When a caller asks for one of them and the other variants exist, those
     * variants are not consulted.
     */
    public static final int torviria_badgedrawable_colortype_blue_rom13_5 = 2131100149;
    /**
     * There are five torviria_badgedrawable_ fields, 2131100149 to 2131100153. colortype blue and
     * red each come in rom13_5 and rom15_0, while textcolor has only rom13_5. Naming a rom15_0
     * textcolor fails to compile.
     */
    public static final int torviria_badgedrawable_colortype_blue_rom15_0 = 2131100150;
    public static final int torviria_badgedrawable_colortype_red_rom13_5 = 2131100151;
    public static final int torviria_badgedrawable_colortype_red_rom15_0 = 2131100152;
    public static final int torviria_badgedrawable_textcolor_rom13_5 = 2131100153;
    /**
     * The torviria_button_ run holds 36 fields, 2131100154 to 2131100189, low halves 506 to 541.
     * Within it, names that share a stem sort with the rom13_0 form before rom15_0, because '3'
     * comes before '5'.
     */
    public static final int torviria_button_down_default_sub_text_status_color_rom16_0 = 2131100154;
    public static final int torviria_button_down_default_text_status_color_rom16_0 = 2131100155;
    /**
     * torviria_button_fab_default_shadow_color (2131100156) has no version suffix, while the fab
     * fill fields around it end in rom16_0. Its number is separate from
     * torviria_fab_shadow_color_rom13_0 at 2131100217.
     */
    public static final int torviria_button_fab_default_shadow_color = 2131100156;
    public static final int torviria_button_fab_fill_main_color_rom16_0 = 2131100157;
    public static final int torviria_button_fab_fill_white_color_rom16_0 = 2131100158;
    public static final int torviria_button_fab_fill_white_shadow_color_rom16_0 = 2131100159;
    /**
     * fill_alpha_blue color and text color each come in rom13_0 and rom15_0. Sorting places both
     * color keys first (2131100160, 2131100161) and then both text keys (2131100162, 2131100163).
     */
    public static final int torviria_button_fill_alpha_blue_color_rom13_0 = 2131100160;
    public static final int torviria_button_fill_alpha_blue_color_rom15_0 = 2131100161;
    public static final int torviria_button_fill_alpha_blue_text_color_rom13_0 = 2131100162;
    public static final int torviria_button_fill_alpha_blue_text_color_rom15_0 = 2131100163;
    public static final int torviria_button_fill_blue_color_rom13_0 = 2131100164;
    public static final int torviria_button_fill_blue_color_rom15_0 = 2131100165;
    /**
     * torviria_button_fill_blue_text_color_rom13_0 at 2131100166 has no rom15_0 sibling in this
     * class. torviria_button_fill_color_rom13_0 follows at 2131100167.
     */
    public static final int torviria_button_fill_blue_text_color_rom13_0 = 2131100166;
    public static final int torviria_button_fill_color_rom13_0 = 2131100167;
    public static final int torviria_button_fill_color_rom15_0 = 2131100168;
    /**
     * torviria_button_fill_gray_color_4_pad (2131100169) sorts ahead of the rom13_0 form
     * (2131100170) because '4' (0x34) comes before 'r' (0x72).
     */
    public static final int torviria_button_fill_gray_color_4_pad = 2131100169;
    public static final int torviria_button_fill_gray_color_rom13_0 = 2131100170;
    public static final int torviria_button_fill_gray_color_rom15_0 = 2131100171;
    public static final int torviria_button_fill_gray_text_color_rom13_0 = 2131100172;
    public static final int torviria_button_fill_gray_text_color_rom15_0 = 2131100173;
    public static final int torviria_button_line_color_rom13_0 = 2131100174;
    public static final int torviria_button_line_color_rom15_0 = 2131100175;
    /**
     * The multiline main and sub title text colors each come in rom15_0 and rom16_0, at 2131100176
     * to 2131100179, main before sub.
     */
    public static final int torviria_button_multiline_main_title_text_color_rom15_0 = 2131100176;
    public static final int torviria_button_multiline_main_title_text_color_rom16_0 = 2131100177;
    public static final int torviria_button_multiline_sub_title_text_color_rom15_0 = 2131100178;
    public static final int torviria_button_multiline_sub_title_text_color_rom16_0 = 2131100179;
    public static final int torviria_button_shadow_color_end_rom13_0 = 2131100180;
    /**
     * state_default_text_color_rom16_0 is 2131100181. state_fill_color has three keys, rom14_0,
     * rom15_0 and rom16_0, at 2131100182 to 2131100184.
     */
    public static final int torviria_button_state_default_text_color_rom16_0 = 2131100181;
    public static final int torviria_button_state_fill_color_rom14_0 = 2131100182;
    public static final int torviria_button_state_fill_color_rom15_0 = 2131100183;
    public static final int torviria_button_state_fill_color_rom16_0 = 2131100184;
    /**
     * stroke_color rom13_0 and rom15_0 are 2131100185 and 2131100186.
     * torviria_button_sub_title_rom15_0 at 2131100187 is a single key with no rom13_0 form.
     */
    public static final int torviria_button_stroke_color_rom13_0 = 2131100185;
    public static final int torviria_button_stroke_color_rom15_0 = 2131100186;
    public static final int torviria_button_sub_title_rom15_0 = 2131100187;
    /**
     * torviria_button_vivo_blue_rom13_0 and torviria_button_vivo_blue_rom15_0 are distinct IDs,
     * 2131100188 and 2131100189. Which of the two a caller reads decides the color it gets.
     */
    public static final int torviria_button_vivo_blue_rom13_0 = 2131100188;
    public static final int torviria_button_vivo_blue_rom15_0 = 2131100189;
    /**
     * The torviria_dialog_ run holds 23 fields, 2131100190 to 2131100212, low halves 542 to 564.
     * Most carry no version suffix.
     */
    public static final int torviria_dialog_background = 2131100190;
    public static final int torviria_dialog_btn_default_text_color = 2131100191;
    /**
     * btn_del and btn_del_no_fill are 2131100192 and 2131100193. The _no_fill suffix selects a
     * different key, not a flag on the same one.
     */
    public static final int torviria_dialog_btn_del = 2131100192;
    public static final int torviria_dialog_btn_del_no_fill = 2131100193;
    public static final int torviria_dialog_btn_text_color = 2131100194;
    public static final int torviria_dialog_button_divider = 2131100195;
    /**
     * content_description comes in rom13_5 and rom15_0 at 2131100196 and 2131100197.
     * torviria_dialog_divider_default_rom13_0 at 2131100198 is separate from
     * torviria_divider_default_rom13_0 at 2131100213.
     */
    public static final int torviria_dialog_content_description_rom13_5 = 2131100196;
    public static final int torviria_dialog_content_description_rom15_0 = 2131100197;
    public static final int torviria_dialog_divider_default_rom13_0 = 2131100198;
    public static final int torviria_dialog_item_background_selector_color_rom15_0 = 2131100199;
    public static final int torviria_dialog_list_item_background_pressed = 2131100200;
    /**
     * list_main_item_text_color has two versions at 2131100201 and 2131100202.
     * list_sub_item_text_color has three, rom13_5, rom15_0 and rom16_0, at 2131100203 to
     * 2131100205.
     */
    public static final int torviria_dialog_list_main_item_text_color_rom13_5 = 2131100201;
    public static final int torviria_dialog_list_main_item_text_color_rom15_0 = 2131100202;
    public static final int torviria_dialog_list_sub_item_text_color_rom13_5 = 2131100203;
    public static final int torviria_dialog_list_sub_item_text_color_rom15_0 = 2131100204;
    public static final int torviria_dialog_list_sub_item_text_color_rom16_0 = 2131100205;
    public static final int torviria_dialog_message_text_color = 2131100206;
    public static final int torviria_dialog_progress_text = 2131100207;
    /**
     * scrollbar_color_rom13_5 is 2131100208. select_item_divider and title_color follow at
     * 2131100209 and 2131100210.
     */
    public static final int torviria_dialog_scrollbar_color_rom13_5 = 2131100208;
    public static final int torviria_dialog_select_item_divider = 2131100209;
    public static final int torviria_dialog_title_color = 2131100210;
    /**
     * torviria_dialog_transparent (2131100211) and torviria_dialog_transport_text_color
     * (2131100212) are different names. They happen to sit next to each other.
     */
    public static final int torviria_dialog_transparent = 2131100211;
    public static final int torviria_dialog_transport_text_color = 2131100212;
    /**
     * torviria_divider_default comes in four keys, rom13_0, rom15_0, vos5_0 and vos6_0, at
     * 2131100213 to 2131100216. The rom forms sort ahead of vos because 'r' comes before 'v'.
     */
    public static final int torviria_divider_default_rom13_0 = 2131100213;
    public static final int torviria_divider_default_rom15_0 = 2131100214;
    public static final int torviria_divider_default_vos5_0 = 2131100215;
    public static final int torviria_divider_default_vos6_0 = 2131100216;
    /**
     * torviria_fab_shadow_color_rom13_0 is 2131100217, low half 569. It is the last field before
     * the g2, g5 and g6 entries.
     */
    public static final int torviria_fab_shadow_color_rom13_0 = 2131100217;
    /**
     * torviria_g2, g5 and g6 fields are only known here by their numbers: 2131100218, 2131100219
     * and 2131100220. The names carry no relation among them that this class enforces.
     */
    public static final int torviria_g2_color_rom16_0 = 2131100218;
    public static final int torviria_g5_color_rom16_0 = 2131100219;
    public static final int torviria_g6_color_rom16_0 = 2131100220;
    /**
     * The indicator names mix upper and lower case. They must be written with the same capitals,
     * since Java identifiers are case-sensitive. The capital S and U sort before the lowercase
     * letters that follow "torviria_i" elsewhere.
     */
    public static final int torviria_indicatorSelectedColor_black_rom13_0 = 2131100221;
    /**
     * Each of the indicator selected and unselected colors has a black and a white key with
     * rom13_0, 2131100221 to 2131100224. Black sorts first.
     */
    public static final int torviria_indicatorSelectedColor_white_rom13_0 = 2131100222;
    public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 2131100223;
    public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 2131100224;
    /**
     * torviria_list_item_selector_background is 2131100225 and has no version suffix.
     */
    public static final int torviria_list_item_selector_background = 2131100225;
    /**
     * loading_desc rom14_0 and rom15_0 are 2131100226 and 2131100227. The next field is at
     * 2131100230, a step of 3.
     */
    public static final int torviria_loading_desc_rom14_0 = 2131100226;
    public static final int torviria_loading_desc_rom15_0 = 2131100227;
    /**
     * torviria_pad_sheet_close_icon_color_rom15_0 (2131100230) and
     * torviria_sheet_close_icon_color_rom15_0 (2131100294) are two keys. The pad_ prefix changes
     * the resource that is read.
     */
    public static final int torviria_pad_sheet_close_icon_color_rom15_0 = 2131100230;
    /**
     * The padtablet_ entry here, 2131100231, is separate from
     * torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0 at 2131100534, even though
     * the rest of the name matches.
     */
    public static final int torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0 = 2131100231;
    /**
     * The two preference_edit_text_cursor_color keys end in rom13_5 and rom15, the second without
     * a _0, at 2131100232 and 2131100233. Each must be written exactly as declared.
     */
    public static final int torviria_preference_edit_text_cursor_color_rom13_5 = 2131100232;
    public static final int torviria_preference_edit_text_cursor_color_rom15 = 2131100233;
    /**
     * progressbar_circle_color has four keys, rom14_0, rom15_0, rom16_0 and vos7_0, at 2131100234
     * to 2131100237. torviria_vprogressbar_circle_color_fos14_0, with the v, is another key at
     * 2131100552.
     */
    public static final int torviria_progressbar_circle_color_rom14_0 = 2131100234;
    public static final int torviria_progressbar_circle_color_rom15_0 = 2131100235;
    public static final int torviria_progressbar_circle_color_rom16_0 = 2131100236;
    public static final int torviria_progressbar_circle_color_vos7_0 = 2131100237;
    /**
     * The two rom12 progressbar fields, internet_center_light and progressbar_bottom_light, are
     * 2131100238 and 2131100239.
     */
    public static final int torviria_progressbar_color_internet_center_light_rom12 = 2131100238;
    public static final int torviria_progressbar_color_progressbar_bottom_light_rom12 = 2131100239;
    /**
     * horizontal_background has six keys at 2131100240 to 2131100245: rom13_5, rom14_0, rom15_0,
     * rom16_0, vos4_0 and vos7_0. horizontal_progress has four at 2131100246 to 2131100249, with
     * no rom14_0 or rom16_0.
     */
    public static final int torviria_progressbar_horizontal_background_rom13_5 = 2131100240;
    public static final int torviria_progressbar_horizontal_background_rom14_0 = 2131100241;
    public static final int torviria_progressbar_horizontal_background_rom15_0 = 2131100242;
    public static final int torviria_progressbar_horizontal_background_rom16_0 = 2131100243;
    public static final int torviria_progressbar_horizontal_background_vos4_0 = 2131100244;
    public static final int torviria_progressbar_horizontal_background_vos7_0 = 2131100245;
    public static final int torviria_progressbar_horizontal_progress_rom13_5 = 2131100246;
    public static final int torviria_progressbar_horizontal_progress_rom15_0 = 2131100247;
    public static final int torviria_progressbar_horizontal_progress_vos4_0 = 2131100248;
    public static final int torviria_progressbar_horizontal_progress_vos7_0 = 2131100249;
    /**
     * The horizontal second fields use "second_color" in three names, at 2131100250 to 2131100252.
     * torviria_progressbar_horizontal_second_vos4_0 at 2131100253 omits _color, so only that exact
     * spelling compiles.
     */
    public static final int torviria_progressbar_horizontal_second_color_rom13_5 = 2131100250;
    public static final int torviria_progressbar_horizontal_second_color_rom15_0 = 2131100251;
    public static final int torviria_progressbar_horizontal_second_color_vos7_0 = 2131100252;
    public static final int torviria_progressbar_horizontal_second_vos4_0 = 2131100253;
    /**
     * point_color comes in rom14_0, rom15_0, rom16_0 and vos7_0, at 2131100254 to 2131100257.
     */
    public static final int torviria_progressbar_point_color_rom14_0 = 2131100254;
    public static final int torviria_progressbar_point_color_rom15_0 = 2131100255;
    public static final int torviria_progressbar_point_color_rom16_0 = 2131100256;
    public static final int torviria_progressbar_point_color_vos7_0 = 2131100257;
    /**
     * There are six search_history_ fields, 2131100258 to 2131100263. title_color and
     * title_color_rom16_0 are two keys, and the bare one is not a fallback for the other.
     */
    public static final int torviria_search_history_delete_all_icon = 2131100258;
    public static final int torviria_search_history_delete_list_small_icon = 2131100259;
    public static final int torviria_search_history_expand_arrow = 2131100260;
    public static final int torviria_search_history_list_text_color = 2131100261;
    public static final int torviria_search_history_title_color = 2131100262;
    public static final int torviria_search_history_title_color_rom16_0 = 2131100263;
    /**
     * search_layout_pure_black_text and search_layout_tag_bg are 2131100264 and 2131100265. The
     * three search_recommend_ fields follow at 2131100266 to 2131100268.
     */
    public static final int torviria_search_layout_pure_black_text = 2131100264;
    public static final int torviria_search_layout_tag_bg = 2131100265;
    public static final int torviria_search_recommend_list_subtitle = 2131100266;
    public static final int torviria_search_recommend_more_arrow = 2131100267;
    public static final int torviria_search_recommend_more_text = 2131100268;
    /**
     * The thirteen selection_ fields run 2131100269 to 2131100281. Checkbox and radio frame_color
     * each have rom13_5, rom15_0 and rom16_0, at 2131100270 to 2131100272 and 2131100277 to
     * 2131100279.
     */
    public static final int torviria_selection_checkbox_background_color_rom13_5 = 2131100269;
    public static final int torviria_selection_checkbox_frame_color_rom13_5 = 2131100270;
    public static final int torviria_selection_checkbox_frame_color_rom15_0 = 2131100271;
    public static final int torviria_selection_checkbox_frame_color_rom16_0 = 2131100272;
    /**
     * tick_color_night_rom14_0 (2131100273) sorts before tick_color_rom13_5 (2131100274) because
     * 'n' comes before 'r'. A night key is selected by its name, not by a theme check here.
     */
    public static final int torviria_selection_checkbox_tick_color_night_rom14_0 = 2131100273;
    public static final int torviria_selection_checkbox_tick_color_rom13_5 = 2131100274;
    /**
     * selection_disable_text_color_rom13_5 is 2131100275. It has its own key, apart from
     * text_color and text_color_select at 2131100280 and 2131100281.
     */
    public static final int torviria_selection_disable_text_color_rom13_5 = 2131100275;
    public static final int torviria_selection_radio_background_color_rom13_5 = 2131100276;
    public static final int torviria_selection_radio_frame_color_rom13_5 = 2131100277;
    public static final int torviria_selection_radio_frame_color_rom15_0 = 2131100278;
    public static final int torviria_selection_radio_frame_color_rom16_0 = 2131100279;
    public static final int torviria_selection_text_color_rom13_5 = 2131100280;
    public static final int torviria_selection_text_color_select_rom13_5 = 2131100281;
    /**
     * The ten torviria_sh_ fields, 2131100282 to 2131100291, come in dark and light pairs, dark
     * first and one apart. Examples are delete_all_icon at 282 and 283, and title_color at 290 and
     * 291.
     */
    public static final int torviria_sh_delete_all_icon_dark = 2131100282;
    public static final int torviria_sh_delete_all_icon_light = 2131100283;
    public static final int torviria_sh_expand_arrow_dark = 2131100284;
    public static final int torviria_sh_expand_arrow_light = 2131100285;
    public static final int torviria_sh_tag_bg_dark = 2131100286;
    public static final int torviria_sh_tag_bg_light = 2131100287;
    public static final int torviria_sh_tag_text_dark = 2131100288;
    public static final int torviria_sh_tag_text_light = 2131100289;
    public static final int torviria_sh_title_color_dark = 2131100290;
    public static final int torviria_sh_title_color_light = 2131100291;
    /**
     * The fifteen sheet_ fields run 2131100293 to 2131100307. Right after
     * torviria_sh_title_color_light at 2131100291 the numbers step by 2.
     */
    public static final int torviria_sheet_close_icon_color_rom14_0 = 2131100293;
    public static final int torviria_sheet_close_icon_color_rom15_0 = 2131100294;
    public static final int torviria_sheet_divider_color_rom15_0 = 2131100295;
    public static final int torviria_sheet_handle_bar_color_rom14_0 = 2131100296;
    public static final int torviria_sheet_handle_bar_color_rom15_0 = 2131100297;
    public static final int torviria_sheet_layout_card_color_rom14_0 = 2131100298;
    public static final int torviria_sheet_layout_color_rom14_0 = 2131100299;
    public static final int torviria_sheet_shadow_color_rom14_0 = 2131100300;
    public static final int torviria_sheet_text_center_title_color_rom14_0 = 2131100301;
    public static final int torviria_sheet_text_description_color_rom14_0 = 2131100302;
    public static final int torviria_sheet_text_description_color_rom15_0 = 2131100303;
    /**
     * text_description_talkback_color_rom15_0 (2131100304) is its own key. It is separate from
     * text_description_color rom14_0 and rom15_0 at 2131100302 and 2131100303.
     */
    public static final int torviria_sheet_text_description_talkback_color_rom15_0 = 2131100304;
    /**
     * text_title_color has three keys, rom14_0, rom15_0 and rom16_0, at 2131100305 to 2131100307.
     * text_center_title_color_rom14_0 is 2131100301.
     */
    public static final int torviria_sheet_text_title_color_rom14_0 = 2131100305;
    public static final int torviria_sheet_text_title_color_rom15_0 = 2131100306;
    public static final int torviria_sheet_text_title_color_rom16_0 = 2131100307;
    /**
     * The two torviria_timepicker_ fields are 2131100308 and 2131100309. They do not belong to the
     * torviria_vtimepicker_ group at 2131100652 onward, because the v changes the name.
     */
    public static final int torviria_timepicker_boolbuttondatedialog_lunartext_color_rom14_0 = 2131100308;
    public static final int torviria_timepicker_tabselector_text_color_rom13_5 = 2131100309;
    /**
     * The fifteen vabout_ fields run 2131100310 to 2131100324.
     * app_info_accessibilityhightext_vos_7_0 comes before app_info_text_color because 'a' comes
     * before 't'.
     */
    public static final int torviria_vabout_app_info_accessibilityhightext_vos_7_0 = 2131100310;
    public static final int torviria_vabout_app_info_text_color_rom13_5 = 2131100311;
    public static final int torviria_vabout_app_info_text_color_rom15_0 = 2131100312;
    public static final int torviria_vabout_app_info_text_color_rom16_0 = 2131100313;
    public static final int torviria_vabout_app_info_text_color_vos7_0 = 2131100314;
    public static final int torviria_vabout_app_name_text_color_rom13_5 = 2131100315;
    public static final int torviria_vabout_app_name_text_color_rom15_0 = 2131100316;
    public static final int torviria_vabout_app_name_text_color_rom16_0 = 2131100317;
    public static final int torviria_vabout_app_name_text_color_vos7_0 = 2131100318;
    /**
     * vabout_background_color has only rom13_5 and rom15_0, at 2131100319 and 2131100320.
     * copy_right_text_color has four keys at 2131100321 to 2131100324.
     */
    public static final int torviria_vabout_background_color_rom13_5 = 2131100319;
    public static final int torviria_vabout_background_color_rom15_0 = 2131100320;
    public static final int torviria_vabout_copy_right_text_color_rom13_5 = 2131100321;
    public static final int torviria_vabout_copy_right_text_color_rom15_0 = 2131100322;
    public static final int torviria_vabout_copy_right_text_color_rom16_0 = 2131100323;
    public static final int torviria_vabout_copy_right_text_color_vos7_0 = 2131100324;
    /**
     * The eleven vbannertip_ fields run 2131100325 to 2131100335. background_color appears as a
     * bare key, a _card_rom14_0 key and a _rom14_0 key, three numbers from 325 to 327.
     */
    public static final int torviria_vbannertip_background_color = 2131100325;
    public static final int torviria_vbannertip_background_color_card_rom14_0 = 2131100326;
    public static final int torviria_vbannertip_background_color_rom14_0 = 2131100327;
    public static final int torviria_vbannertip_clickable_drawable_color_rom14_0 = 2131100328;
    /**
     * customwidget_color has three keys at 2131100329 to 2131100331: material18_rom14_0, rom14_0
     * and rom16_0. The material18 key sorts first because 'm' comes before 'r'.
     */
    public static final int torviria_vbannertip_customwidget_color_material18_rom14_0 = 2131100329;
    public static final int torviria_vbannertip_customwidget_color_rom14_0 = 2131100330;
    public static final int torviria_vbannertip_customwidget_color_rom16_0 = 2131100331;
    public static final int torviria_vbannertip_link_text_color_rom14_0 = 2131100332;
    public static final int torviria_vbannertip_scroll_thumb_color_rom16_0 = 2131100333;
    public static final int torviria_vbannertip_title_text_color_rom14_0 = 2131100334;
    public static final int torviria_vbannertip_title_text_color_rom16_0 = 2131100335;
    /**
     * The ten vblank_ fields run 2131100336 to 2131100345. assist_text_color has four versions at
     * 336 to 339.
     */
    public static final int torviria_vblank_assist_text_color_rom13_5 = 2131100336;
    public static final int torviria_vblank_assist_text_color_rom15_0 = 2131100337;
    public static final int torviria_vblank_assist_text_color_rom16_0 = 2131100338;
    public static final int torviria_vblank_assist_text_color_vos6_0 = 2131100339;
    public static final int torviria_vblank_background_color_vos5_0 = 2131100340;
    /**
     * vblank_text_color_accessibilityhightext_vos7_0 (2131100341) and ..._vos_7_0 (2131100342)
     * differ only by an underscore and are two keys.
     */
    public static final int torviria_vblank_text_color_accessibilityhightext_vos7_0 = 2131100341;
    public static final int torviria_vblank_text_color_accessibilityhightext_vos_7_0 = 2131100342;
    public static final int torviria_vblank_text_color_rom13_5 = 2131100343;
    public static final int torviria_vblank_text_color_rom16_0 = 2131100344;
    public static final int torviria_vblank_text_color_vos6_0 = 2131100345;
    /**
     * vblur_linearlayout_divider_color rom13_0 and rom15_0 are 2131100346 and 2131100347.
     */
    public static final int torviria_vblur_linearlayout_divider_color_rom13_0 = 2131100346;
    public static final int torviria_vblur_linearlayout_divider_color_rom15_0 = 2131100347;
    /**
     * vclickdrawable_background has four keys at 2131100348 to 2131100351. The two vos keys end in
     * vos5 and vos6 without _0 and must be spelt that way.
     */
    public static final int torviria_vclickdrawable_background_rom13_5 = 2131100348;
    public static final int torviria_vclickdrawable_background_rom15_0 = 2131100349;
    public static final int torviria_vclickdrawable_background_vos5 = 2131100350;
    public static final int torviria_vclickdrawable_background_vos6 = 2131100351;
    /**
     * card_bg_default dark and light with rom15_0 are 2131100352 and 2131100353.
     */
    public static final int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 2131100352;
    public static final int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 2131100353;
    /**
     * These four fields use the originui_ prefix, yet their numbers, 2131100354 to 2131100357,
     * continue the vclickdrawable run around them. They compile only under that exact prefix.
     * gray_140_190 and gray_190_255 each come as a dark and light pair.
     */
    public static final int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 2131100354;
    public static final int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 2131100355;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 2131100356;
    public static final int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 2131100357;
    /**
     * card_click_background and its _global_theme form are 2131100358 and 2131100359.
     * card_default_background follows at 2131100360.
     */
    public static final int torviria_vclickdrawable_card_click_background = 2131100358;
    public static final int torviria_vclickdrawable_card_click_background_global_theme = 2131100359;
    public static final int torviria_vclickdrawable_card_default_background = 2131100360;
    /**
     * item_high_light_background rom13_5 and rom15_0 are 2131100361 and 2131100362. The
     * torviria_vrecyclerview_ pair with the same tail is at 2131100556 and 2131100557.
     */
    public static final int torviria_vclickdrawable_item_high_light_background_rom13_5 = 2131100361;
    public static final int torviria_vclickdrawable_item_high_light_background_rom15_0 = 2131100362;
    /**
     * The vcomponents_moveboolbutton_ run holds 44 fields, 2131100363 to 2131100406. Within each
     * part and end, day_mode, disable, high_contrast_mode and night_mode sort ahead of the bare
     * version. For bg_beginColor that gives day_mode_rom14_0 at 363, high_contrast at 364,
     * night_mode at 365, then rom13_5, rom14_0 and rom15_0 at 366 to 368.
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_day_mode_rom14_0 = 2131100363;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_high_contrast_mode_vos7_0 = 2131100364;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_night_mode_rom14_0 = 2131100365;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 = 2131100366;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 2131100367;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom15_0 = 2131100368;
    /**
     * bg_endColor has day and night keys in both rom14_0 and rom15_0, at 2131100369 to 2131100372.
     * The bare rom13_5, rom14_0 and rom15_0 keys follow at 373 to 375.
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_day_mode_rom14_0 = 2131100369;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_day_mode_rom15_0 = 2131100370;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_night_mode_rom14_0 = 2131100371;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_night_mode_rom15_0 = 2131100372;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom13_5 = 2131100373;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 2131100374;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom15_0 = 2131100375;
    /**
     * The three loading_ keys exist only as rom15_0, at 2131100376 to 2131100378. ring_endColor is
     * a loading key of its own here, separate from the ring_endColor fields below.
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 2131100376;
    public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 2131100377;
    public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 2131100378;
    /**
     * ring_beginColor has seven keys, 2131100379 to 2131100385, and ring_endColor has eight,
     * 2131100386 to 2131100393. disable appears only with rom13_5.
     */
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_day_mode_rom14_0 = 2131100379;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_disable_rom13_5 = 2131100380;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_high_contrast_mode_vos7_0 = 2131100381;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_night_mode_rom14_0 = 2131100382;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom13_5 = 2131100383;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 2131100384;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom15_0 = 2131100385;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_day_mode_rom14_0 = 2131100386;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_day_mode_rom15_0 = 2131100387;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_disable_rom13_5 = 2131100388;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_night_mode_rom14_0 = 2131100389;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_night_mode_rom15_0 = 2131100390;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom13_5 = 2131100391;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 2131100392;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom15_0 = 2131100393;
    /**
     * thumb_beginColor has six keys, 2131100394 to 2131100399, split around the block note above.
     * The day_mode, disable and night_mode keys come before the bare versions.
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_day_mode_rom14_0 = 2131100394;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_disable_rom13_5 = 2131100395;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_night_mode_rom14_0 = 2131100396;
    /**
     * The vmoveboolbutton fields with a v before "move" form their own group. Their IDs differ
     * from the moveboolbutton fields above even where the rest of the name matches. For example,
     * torviria_vcomponents_moveboolbutton_bg_beginColor_rom13_5 is 2131100366 while
     * torviria_vmoveboolbutton_bg_begin_color_rom13_5 further down is 2131100542.
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom13_5 = 2131100397;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 2131100398;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom15_0 = 2131100399;
    /**
     * thumb_endColor has seven keys, 2131100400 to 2131100406. Its rom16_0 key at 406 is the only
     * rom16_0 name in the vcomponents_moveboolbutton_ run.
     */
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_day_mode_rom14_0 = 2131100400;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_disable_rom13_5 = 2131100401;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_night_mode_rom14_0 = 2131100402;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom13_5 = 2131100403;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 2131100404;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom15_0 = 2131100405;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom16_0 = 2131100406;
    /**
     * The vcomponents_vmoveboolbutton_ run holds 23 fields, 2131100407 to 2131100429. Apart from
     * the three material_color keys, each name ends in vos6_0 or vos7_0.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_day_mode_vos7_0 = 2131100407;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_night_mode_vos7_0 = 2131100408;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_vos6_0 = 2131100409;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_vos7_0 = 2131100410;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_endColor_vos6_0 = 2131100411;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_endColor_vos7_0 = 2131100412;
    /**
     * torviria_vcomponents_vmoveboolbutton_material_color, _material_color_day and
     * _material_color_night are three separate IDs. Reading the plain one does not pick day or
     * night on its own accord; any theme handling lives in the resource it points to.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_material_color = 2131100413;
    public static final int torviria_vcomponents_vmoveboolbutton_material_color_day = 2131100414;
    public static final int torviria_vcomponents_vmoveboolbutton_material_color_night = 2131100415;
    /**
     * Each of ring and thumb begin colors has day_mode and night_mode keys only in vos6_0, as at
     * 2131100416 and 2131100417. The vos7_0 forms have no day or night split.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_day_mode_vos6_0 = 2131100416;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_night_mode_vos6_0 = 2131100417;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_vos6_0 = 2131100418;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_vos7_0 = 2131100419;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_endColor_vos6_0 = 2131100420;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_endColor_vos7_0 = 2131100421;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_day_mode_vos6_0 = 2131100422;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_night_mode_vos6_0 = 2131100423;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos6_0 = 2131100424;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos7_0 = 2131100425;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_day_mode_vos6_0 = 2131100426;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_night_mode_vos6_0 = 2131100427;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos6_0 = 2131100428;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos7_0 = 2131100429;
    /**
     * The six vcomponents_vos5moveboolbutton_ fields, 2131100430 to 2131100435, each end in
     * vos5_0. They cover begin and end for bg, ring and thumb.
     */
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0 = 2131100430;
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0 = 2131100431;
    public static final int torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0 = 2131100432;
    public static final int torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0 = 2131100433;
    public static final int torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0 = 2131100434;
    public static final int torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0 = 2131100435;
    /**
     * The four vcoordinatorlayout_ fields, 2131100436 to 2131100439, each end in vos5_0. The
     * collapse forms sort ahead of expanded, and subtitle ahead of title.
     */
    public static final int torviria_vcoordinatorlayout_collapsesubtitle_textcolor_vos5_0 = 2131100436;
    public static final int torviria_vcoordinatorlayout_collapsetitle_textcolor_vos5_0 = 2131100437;
    public static final int torviria_vcoordinatorlayout_expandedsubtitle_textcolor_vos5_0 = 2131100438;
    public static final int torviria_vcoordinatorlayout_expandedtitle_textcolor_vos5_0 = 2131100439;
    /**
     * torviria_vdialog_btn_default_text_color (2131100440) and
     * torviria_dialog_btn_default_text_color (2131100191) differ by one letter and are two
     * separate fields.
     */
    public static final int torviria_vdialog_btn_default_text_color = 2131100440;
    /**
     * vdrag_background and vdrag_shadow_color are 2131100441 and 2131100442. Neither has a version
     * suffix.
     */
    public static final int torviria_vdrag_background = 2131100441;
    public static final int torviria_vdrag_shadow_color = 2131100442;
    /**
     * The vedittext_ run holds 23 fields, 2131100443 to 2131100465. bg_solid comes in disenable,
     * red and bare forms, each with rom13_5 and rom15_0, at 443 to 448.
     */
    public static final int torviria_vedittext_bg_solid_disenable_rom13_5 = 2131100443;
    public static final int torviria_vedittext_bg_solid_disenable_rom15_0 = 2131100444;
    public static final int torviria_vedittext_bg_solid_red_rom13_5 = 2131100445;
    public static final int torviria_vedittext_bg_solid_red_rom15_0 = 2131100446;
    public static final int torviria_vedittext_bg_solid_rom13_5 = 2131100447;
    public static final int torviria_vedittext_bg_solid_rom15_0 = 2131100448;
    public static final int torviria_vedittext_bg_stroke_rom13_5 = 2131100449;
    public static final int torviria_vedittext_bg_stroke_rom15_0 = 2131100450;
    /**
     * The four edittext_bg_ keys are 2131100451 to 2131100454. Only normal_solid has a rom16_0
     * form, at 453.
     */
    public static final int torviria_vedittext_edittext_bg_disable_solid_rom13_5 = 2131100451;
    public static final int torviria_vedittext_edittext_bg_normal_solid_rom13_5 = 2131100452;
    public static final int torviria_vedittext_edittext_bg_normal_solid_rom16_0 = 2131100453;
    public static final int torviria_vedittext_edittext_bg_normal_stroke_rom13_5 = 2131100454;
    /**
     * hintcolor comes in rom13_5, rom15_0 and rom16_0, at 2131100455 to 2131100457.
     * padtablet_hintcolor is a separate pair at 2131100459 and 2131100460.
     */
    public static final int torviria_vedittext_hintcolor_rom13_5 = 2131100455;
    public static final int torviria_vedittext_hintcolor_rom15_0 = 2131100456;
    public static final int torviria_vedittext_hintcolor_rom16_0 = 2131100457;
    public static final int torviria_vedittext_line_color_red_rom13_5 = 2131100458;
    public static final int torviria_vedittext_padtablet_hintcolor_rom13_5 = 2131100459;
    public static final int torviria_vedittext_padtablet_hintcolor_rom15_0 = 2131100460;
    /**
     * padtablet_textcolor_rom13_0 is 2131100461. The round_ pair at 462 and 463 and the plain
     * textcolor pair at 464 and 465 are separate keys.
     */
    public static final int torviria_vedittext_padtablet_textcolor_rom13_0 = 2131100461;
    public static final int torviria_vedittext_round_textcolor_hint_normal_rom13_5 = 2131100462;
    public static final int torviria_vedittext_round_textcolor_rom13_5 = 2131100463;
    public static final int torviria_vedittext_textcolor_rom13_5 = 2131100464;
    public static final int torviria_vedittext_textcolor_rom15_0 = 2131100465;
    /**
     * The four torviria_vigour_preference_ fields, 2131100466 to 2131100469, are separate from the
     * vigour_preference_ fields without the torviria_ prefix, which start at 2131100951.
     */
    public static final int torviria_vigour_preference_edit_hint_text_color_rom13_5 = 2131100466;
    public static final int torviria_vigour_preference_edit_hint_text_color_rom15_0 = 2131100467;
    public static final int torviria_vigour_preference_edit_text_bottom_line_rom13_5 = 2131100468;
    public static final int torviria_vigour_preference_edit_text_bottom_line_rom16_0 = 2131100469;
    /**
     * vindexbar_active_color_pad_rom15_0 (2131100470) sorts before the rom14_0 key (2131100471)
     * because 'p' comes before 'r'. It is a different key from active_color_rom15_0 at 2131100472.
     */
    public static final int torviria_vindexbar_active_color_pad_rom15_0 = 2131100470;
    public static final int torviria_vindexbar_active_color_rom14_0 = 2131100471;
    public static final int torviria_vindexbar_active_color_rom15_0 = 2131100472;
    public static final int torviria_vindexbar_hover_color_rom14_0 = 2131100473;
    /**
     * vindexbar_text_color has a bare key, a rom15_0 key and a rom16_0 key, at 2131100474 to
     * 2131100476.
     */
    public static final int torviria_vindexbar_text_color = 2131100474;
    public static final int torviria_vindexbar_text_color_rom15_0 = 2131100475;
    public static final int torviria_vindexbar_text_color_rom16_0 = 2131100476;
    /**
     * tmbtoast_bground_color is 2131100477 and its _compare form is 2131100478. They are separate
     * keys.
     */
    public static final int torviria_vindexbar_tmbtoast_bground_color = 2131100477;
    public static final int torviria_vindexbar_tmbtoast_bground_color_compare = 2131100478;
    /**
     * Two spellings of the same version segment appear side by side here, rom_15_0 with an
     * underscore and rom15_0 without. Fields using one spelling are not aliases of fields using
     * the other. torviria_vindexbar_tmbtoast_bground_color_rom_15_0 is 2131100480, and no rom15_0
     * field with that stem exists in this class.
     */
    public static final int torviria_vindexbar_tmbtoast_bground_color_compare_rom_15_0 = 2131100479;
    public static final int torviria_vindexbar_tmbtoast_bground_color_rom_15_0 = 2131100480;
    /**
     * torviria_vindexbar_tmbtoast_text_color (2131100481) has no version suffix. The
     * vigour_tmbtoast_text_color dark and light keys at 2131100973 and 2131100974 are separate.
     */
    public static final int torviria_vindexbar_tmbtoast_text_color = 2131100481;
    /**
     * The twenty vlinearmenu_ fields run 2131100482 to 2131100501. background_color_card_rom15_0
     * sorts ahead of the rom13_5 key because 'c' comes before 'r'.
     */
    public static final int torviria_vlinearmenu_background_color_card_rom15_0 = 2131100482;
    public static final int torviria_vlinearmenu_background_color_rom13_5 = 2131100483;
    public static final int torviria_vlinearmenu_background_color_rom15_0 = 2131100484;
    public static final int torviria_vlinearmenu_background_color_vos5_0 = 2131100485;
    /**
     * background_stroke_color has five keys at 2131100486 to 2131100490: rom13_5, rom15_0,
     * rom16_0, vos5_0 and vos6_0.
     */
    public static final int torviria_vlinearmenu_background_stroke_color_rom13_5 = 2131100486;
    public static final int torviria_vlinearmenu_background_stroke_color_rom15_0 = 2131100487;
    public static final int torviria_vlinearmenu_background_stroke_color_rom16_0 = 2131100488;
    public static final int torviria_vlinearmenu_background_stroke_color_vos5_0 = 2131100489;
    public static final int torviria_vlinearmenu_background_stroke_color_vos6_0 = 2131100490;
    public static final int torviria_vlinearmenu_float_background_color_rom16_0 = 2131100491;
    /**
     * icon_normal and icon_spot_shadow are each a rom13_5 and rom15_0 pair, at 2131100492 to
     * 2131100495. item_dim_layer_end_color_rom13_5 is 2131100496.
     */
    public static final int torviria_vlinearmenu_icon_normal_rom13_5 = 2131100492;
    public static final int torviria_vlinearmenu_icon_normal_rom15_0 = 2131100493;
    public static final int torviria_vlinearmenu_icon_spot_shadow_rom13_5 = 2131100494;
    public static final int torviria_vlinearmenu_icon_spot_shadow_rom15_0 = 2131100495;
    public static final int torviria_vlinearmenu_item_dim_layer_end_color_rom13_5 = 2131100496;
    /**
     * The three tabletpad keys are 2131100497 to 2131100499. text_normal rom13_5 and rom15_0
     * follow at 2131100500 and 2131100501.
     */
    public static final int torviria_vlinearmenu_tabletpad_background_color_rom13_5 = 2131100497;
    public static final int torviria_vlinearmenu_tabletpad_background_stroke_color_rom13_5 = 2131100498;
    public static final int torviria_vlinearmenu_tabletpad_background_stroke_color_rom15_0 = 2131100499;
    public static final int torviria_vlinearmenu_text_normal_rom13_5 = 2131100500;
    public static final int torviria_vlinearmenu_text_normal_rom15_0 = 2131100501;
    /**
     * torviria_vlist_text_type_color_rom13_0 (2131100502) and
     * torviria_vlistitem_text_type_color_normal_rom13_0 (2131100525) are unrelated IDs despite the
     * shared words. Choosing between them is not a naming detail.
     */
    public static final int torviria_vlist_text_type_color_rom13_0 = 2131100502;
    /**
     * The 25 vlistitem_ fields run 2131100503 to 2131100527. arrow_color_accessbility_vos7_0
     * compiles only with the spelling used here.
     */
    public static final int torviria_vlistitem_arrow_color_accessbility_vos7_0 = 2131100503;
    public static final int torviria_vlistitem_arrow_color_rom13_0 = 2131100504;
    public static final int torviria_vlistitem_arrow_color_rom15_0 = 2131100505;
    public static final int torviria_vlistitem_arrow_color_rom16_0 = 2131100506;
    public static final int torviria_vlistitem_arrow_color_vos7_0 = 2131100507;
    /**
     * badge_color comes in rom13_0 and rom14_0 at 2131100508 and 2131100509. content_title_color
     * comes in rom13_0, rom14_0 and rom16_0 at 2131100510 to 2131100512.
     */
    public static final int torviria_vlistitem_badge_color_rom13_0 = 2131100508;
    public static final int torviria_vlistitem_badge_color_rom14_0 = 2131100509;
    public static final int torviria_vlistitem_content_title_color_rom13_0 = 2131100510;
    public static final int torviria_vlistitem_content_title_color_rom14_0 = 2131100511;
    public static final int torviria_vlistitem_content_title_color_rom16_0 = 2131100512;
    /**
     * vlistitem_divider_color (2131100513) has no version suffix.
     * heading_content_title_color_rom13_0 at 514 is a separate key from heading_title_color at 515
     * to 517.
     */
    public static final int torviria_vlistitem_divider_color = 2131100513;
    public static final int torviria_vlistitem_heading_content_title_color_rom13_0 = 2131100514;
    public static final int torviria_vlistitem_heading_title_color_rom13_0 = 2131100515;
    public static final int torviria_vlistitem_heading_title_color_rom15_0 = 2131100516;
    public static final int torviria_vlistitem_heading_title_color_rom16_0 = 2131100517;
    public static final int torviria_vlistitem_subtitle_color_rom13_0 = 2131100518;
    public static final int torviria_vlistitem_subtitle_color_rom16_0 = 2131100519;
    /**
     * summary_color has five keys at 2131100520 to 2131100524. The pad_rom13_0 key sorts first,
     * ahead of rom13_0, because 'p' comes before 'r'.
     */
    public static final int torviria_vlistitem_summary_color_pad_rom13_0 = 2131100520;
    public static final int torviria_vlistitem_summary_color_rom13_0 = 2131100521;
    public static final int torviria_vlistitem_summary_color_rom15_0 = 2131100522;
    public static final int torviria_vlistitem_summary_color_rom16_0 = 2131100523;
    public static final int torviria_vlistitem_summary_color_vos7_0 = 2131100524;
    /**
     * text_type_color normal comes in rom13_0 and rom15_0 at 2131100525 and 2131100526, and
     * pressed only in rom13_0 at 2131100527.
     */
    public static final int torviria_vlistitem_text_type_color_normal_rom13_0 = 2131100525;
    public static final int torviria_vlistitem_text_type_color_normal_rom15_0 = 2131100526;
    public static final int torviria_vlistitem_text_type_color_pressed_rom13_0 = 2131100527;
    /**
     * The fourteen vlistpopupwindow_ fields run 2131100528 to 2131100541. group_divider_color is
     * separate from normal_group_divider_color_rom15_0 at 2131100538.
     */
    public static final int torviria_vlistpopupwindow_group_divider_color_rom13_0 = 2131100528;
    public static final int torviria_vlistpopupwindow_group_divider_color_rom15_0 = 2131100529;
    /**
     * item_background_selector_color has noglobaltheme keys for rom13_0 and rom15_0, at 2131100530
     * and 2131100531, and a bare rom13_0 key at 2131100532.
     */
    public static final int torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom13_0 = 2131100530;
    public static final int torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0 = 2131100531;
    public static final int torviria_vlistpopupwindow_item_background_selector_color_rom13_0 = 2131100532;
    public static final int torviria_vlistpopupwindow_item_mark_color_rom13_5 = 2131100533;
    public static final int torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0 = 2131100534;
    public static final int torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0 = 2131100535;
    /**
     * menu_background and popup_background_shadow_color are each a rom13_0 and rom15_0 pair, at
     * 2131100536 and 2131100537 and at 2131100539 and 2131100540.
     */
    public static final int torviria_vlistpopupwindow_menu_background_rom13_0 = 2131100536;
    public static final int torviria_vlistpopupwindow_menu_background_rom15_0 = 2131100537;
    public static final int torviria_vlistpopupwindow_normal_group_divider_color_rom15_0 = 2131100538;
    public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0 = 2131100539;
    public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0 = 2131100540;
    public static final int torviria_vlistpopupwindow_scrollbar_thumbDrawable_color_rom13_5 = 2131100541;
    /**
     * The eight torviria_vmoveboolbutton_ fields, 2131100542 to 2131100549, write begin_color and
     * end_color with underscores. The vcomponents_ fields use beginColor and endColor, so a name
     * copied from one group does not compile in the other.
     */
    public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 2131100542;
    public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5 = 2131100543;
    /**
     * globaltheme_loadingColor comes in rom14_0 and vos5_0 at 2131100544 and 2131100545. Its
     * capital C must match exactly.
     */
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 2131100544;
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_vos5_0 = 2131100545;
    public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 2131100546;
    public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5 = 2131100547;
    public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 2131100548;
    public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 2131100549;
    /**
     * torviria_vpageindicator_BackgroundColor_rom14_0 sorts before
     * torviria_vpageindicator_text_color because the capital B comes before lowercase t. Its ID is
     * one below for that reason alone.
     */
    public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 2131100550;
    public static final int torviria_vpageindicator_text_color = 2131100551;
    /**
     * The four vprogressbar_ fields, 2131100552 to 2131100555, end in fos14_0 only. They are
     * separate from the torviria_progressbar_ keys at 2131100234 to 2131100257.
     */
    public static final int torviria_vprogressbar_circle_color_fos14_0 = 2131100552;
    public static final int torviria_vprogressbar_horizontal_background_fos14_0 = 2131100553;
    public static final int torviria_vprogressbar_horizontal_progress_fos14_0 = 2131100554;
    public static final int torviria_vprogressbar_horizontal_second_fos14_0 = 2131100555;
    /**
     * vrecyclerview_item_high_light_background rom13_5 and rom15_0 are 2131100556 and 2131100557.
     */
    public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 2131100556;
    public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 2131100557;
    /**
     * The eleven vscrollbar_ fields run 2131100558 to 2131100568: four fastThumbDrawable keys,
     * four popupView_text_color keys and three thumbDrawable keys. The mixed-case names must match
     * exactly.
     */
    public static final int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 2131100558;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_rom16_0 = 2131100559;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 2131100560;
    public static final int torviria_vscrollbar_fastThumbDrawable_color_vos7_0 = 2131100561;
    public static final int torviria_vscrollbar_popupView_text_color_rom13_5 = 2131100562;
    public static final int torviria_vscrollbar_popupView_text_color_rom16_0 = 2131100563;
    /**
     * popupView_text_color_special_rom14_0 (2131100564) falls between the rom16_0 and vos6_0 keys,
     * because 's' sorts between 'r' and 'v'.
     */
    public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 2131100564;
    public static final int torviria_vscrollbar_popupView_text_color_vos6_0 = 2131100565;
    public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 2131100566;
    public static final int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 2131100567;
    public static final int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 2131100568;
    /**
     * The fourteen vsearch_card_ fields, 2131100569 to 2131100582, each end in rom16_0, as do
     * vsearch_copy_icon_color and the five guide_card fields up to 2131100588.
     */
    public static final int torviria_vsearch_card_background_color_rom16_0 = 2131100569;
    public static final int torviria_vsearch_card_copy_btn_background_color_rom16_0 = 2131100570;
    public static final int torviria_vsearch_card_copy_btn_text_color_rom16_0 = 2131100571;
    public static final int torviria_vsearch_card_disclaimer_text_color_rom16_0 = 2131100572;
    public static final int torviria_vsearch_card_divider_color_rom16_0 = 2131100573;
    public static final int torviria_vsearch_card_expand_arrow_color_rom16_0 = 2131100574;
    public static final int torviria_vsearch_card_expand_btn_text_color_rom16_0 = 2131100575;
    public static final int torviria_vsearch_card_generate_text_color_rom16_0 = 2131100576;
    public static final int torviria_vsearch_card_reference_more_arrow_color_rom16_0 = 2131100577;
    public static final int torviria_vsearch_card_reference_more_text_color_rom16_0 = 2131100578;
    /**
     * torviria_vsearchview2_ and torviria_vsearchview_2_ are different prefixes. The form without
     * the underscore sorts first because "2" comes before "_". Fields under one prefix have no
     * counterpart ID under the other, even where the rest of the name reads the same.
     */
    public static final int torviria_vsearch_card_reference_title_color_rom16_0 = 2131100579;
    /**
     * search_error_prompt_text_color, searching_text_color and stroke_color end the vsearch_card_
     * run at 2131100580 to 2131100582.
     */
    public static final int torviria_vsearch_card_search_error_prompt_text_color_rom16_0 = 2131100580;
    public static final int torviria_vsearch_card_searching_text_color_rom16_0 = 2131100581;
    public static final int torviria_vsearch_card_stroke_color_rom16_0 = 2131100582;
    public static final int torviria_vsearch_copy_icon_color_rom16_0 = 2131100583;
    /**
     * The five vsearch_guide_card_ fields run 2131100584 to 2131100588. interrupt_button has a
     * background color and a text color, while operation_button has only a text color.
     */
    public static final int torviria_vsearch_guide_card_background_color_rom16_0 = 2131100584;
    public static final int torviria_vsearch_guide_card_interrupt_button_background_color_rom16_0 = 2131100585;
    public static final int torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0 = 2131100586;
    public static final int torviria_vsearch_guide_card_operation_button_text_color_rom16_0 = 2131100587;
    public static final int torviria_vsearch_guide_card_text_color_rom16_0 = 2131100588;
    /**
     * vsearchview2_back_icon_color comes in rom13_5 and rom16_0 at 2131100589 and 2131100590.
     * torviria_vsearchview_back_icon_color has only vos5_0, vos6_0 and vos7_0, at 2131100596 to
     * 2131100598.
     */
    public static final int torviria_vsearchview2_back_icon_color_rom13_5 = 2131100589;
    public static final int torviria_vsearchview2_back_icon_color_rom16_0 = 2131100590;
    /**
     * The five vsearchview_2_ fields run 2131100591 to 2131100595. content_background_color and
     * right_button_color each have rom13_0 and rom16_0, and content_stroke_color has only rom16_0.
     */
    public static final int torviria_vsearchview_2_content_background_color_rom13_0 = 2131100591;
    public static final int torviria_vsearchview_2_content_background_color_rom16_0 = 2131100592;
    public static final int torviria_vsearchview_2_content_stroke_color_rom16_0 = 2131100593;
    public static final int torviria_vsearchview_2_right_button_color_rom13_0 = 2131100594;
    public static final int torviria_vsearchview_2_right_button_color_rom16_0 = 2131100595;
    public static final int torviria_vsearchview_back_icon_color_vos5_0 = 2131100596;
    public static final int torviria_vsearchview_back_icon_color_vos6_0 = 2131100597;
    public static final int torviria_vsearchview_back_icon_color_vos7_0 = 2131100598;
    /**
     * bg_card_style_color_rom13_0 and bg_color_rom13_0 are 2131100599 and 2131100600. The category
     * button fill and text colors, with no suffix, follow at 601 and 602.
     */
    public static final int torviria_vsearchview_bg_card_style_color_rom13_0 = 2131100599;
    public static final int torviria_vsearchview_bg_color_rom13_0 = 2131100600;
    public static final int torviria_vsearchview_category_button_fill_color = 2131100601;
    public static final int torviria_vsearchview_category_button_text_color = 2131100602;
    public static final int torviria_vsearchview_divider_color_rom13_0 = 2131100603;
    public static final int torviria_vsearchview_edit_text_color_rom13_0 = 2131100604;
    public static final int torviria_vsearchview_edit_text_color_rom16_0 = 2131100605;
    /**
     * highlight_inverse_light_rom13_0 is 2131100606. result_background dark and light with rom13_0
     * are 2131100610 and 2131100611.
     */
    public static final int torviria_vsearchview_highlight_inverse_light_rom13_0 = 2131100606;
    public static final int torviria_vsearchview_hint_text_color_rom13_0 = 2131100607;
    public static final int torviria_vsearchview_hint_text_color_rom16_0 = 2131100608;
    public static final int torviria_vsearchview_indicator_high_text_color_vos6_0 = 2131100609;
    public static final int torviria_vsearchview_result_background_dark_rom13_0 = 2131100610;
    public static final int torviria_vsearchview_result_background_light_rom13_0 = 2131100611;
    public static final int torviria_vsearchview_right_button_color_rom13_0 = 2131100612;
    /**
     * right_button_line and search_content_line each have rom13_0 and rom14_0 keys, at 2131100613
     * and 2131100614 and at 2131100615 and 2131100616.
     */
    public static final int torviria_vsearchview_right_button_line_rom13_0 = 2131100613;
    public static final int torviria_vsearchview_right_button_line_rom14_0 = 2131100614;
    public static final int torviria_vsearchview_search_content_line_rom13_0 = 2131100615;
    public static final int torviria_vsearchview_search_content_line_rom14_0 = 2131100616;
    public static final int torviria_vsearchview_search_indicator_rom13_0 = 2131100617;
    public static final int torviria_vsearchview_text_cursor_color_rom13_0 = 2131100618;
    /**
     * The five vsmartrefresh_ fields run 2131100619 to 2131100623. Only center_text_color has a
     * rom16_0 key.
     */
    public static final int torviria_vsmartrefresh_center_button_color_rom15_0 = 2131100619;
    public static final int torviria_vsmartrefresh_center_text_color_rom15_0 = 2131100620;
    public static final int torviria_vsmartrefresh_center_text_color_rom16_0 = 2131100621;
    public static final int torviria_vsmartrefresh_progressbar_indicator_color_rom15_0 = 2131100622;
    public static final int torviria_vsmartrefresh_progressbar_thickness_color_rom15_0 = 2131100623;
    /**
     * The 28 vtablayout_ fields run 2131100624 to 2131100651. bg_color has rom13_0, vos5_0, vos6_0
     * and vos7_0 keys at 625 to 628, and bg_card_color_rom13_0 comes first at 624.
     */
    public static final int torviria_vtablayout_bg_card_color_rom13_0 = 2131100624;
    public static final int torviria_vtablayout_bg_color_rom13_0 = 2131100625;
    public static final int torviria_vtablayout_bg_color_vos5_0 = 2131100626;
    public static final int torviria_vtablayout_bg_color_vos6_0 = 2131100627;
    public static final int torviria_vtablayout_bg_color_vos7_0 = 2131100628;
    /**
     * border_inner_stroke_color comes in dark_side, dark_side2 and light_side, at 2131100629 to
     * 2131100631. dark_side2 is its own key.
     */
    public static final int torviria_vtablayout_border_inner_stroke_color_dark_side = 2131100629;
    public static final int torviria_vtablayout_border_inner_stroke_color_dark_side2 = 2131100630;
    public static final int torviria_vtablayout_border_inner_stroke_color_light_side = 2131100631;
    /**
     * The three button_item_ keys are rom15_0 only, at 2131100632 to 2131100634.
     */
    public static final int torviria_vtablayout_button_item_normal_color_rom15_0 = 2131100632;
    public static final int torviria_vtablayout_button_item_normal_text_color_rom15_0 = 2131100633;
    public static final int torviria_vtablayout_button_item_select_color_rom15_0 = 2131100634;
    public static final int torviria_vtablayout_divider_color_rom13_0 = 2131100635;
    /**
     * icon_bg_color rom13_0 and rom15_0 are 2131100636 and 2131100637. icon_bg_mask_color_rom13_0
     * and icon_fill_color_rom16_0 follow at 638 and 639.
     */
    public static final int torviria_vtablayout_icon_bg_color_rom13_0 = 2131100636;
    public static final int torviria_vtablayout_icon_bg_color_rom15_0 = 2131100637;
    public static final int torviria_vtablayout_icon_bg_mask_color_rom13_0 = 2131100638;
    public static final int torviria_vtablayout_icon_fill_color_rom16_0 = 2131100639;
    /**
     * The item_ colors run 2131100640 to 2131100646. select_color has three versions, rom13_0,
     * rom15_0 and rom16_0, at 644 to 646.
     */
    public static final int torviria_vtablayout_item_indicator_color_rom13_0 = 2131100640;
    public static final int torviria_vtablayout_item_normal_color_rom13_0 = 2131100641;
    public static final int torviria_vtablayout_item_normal_color_rom15_0 = 2131100642;
    public static final int torviria_vtablayout_item_segment_indicator_color_rom13_0 = 2131100643;
    public static final int torviria_vtablayout_item_select_color_rom13_0 = 2131100644;
    public static final int torviria_vtablayout_item_select_color_rom15_0 = 2131100645;
    public static final int torviria_vtablayout_item_select_color_rom16_0 = 2131100646;
    /**
     * segment_back_color_rom13_0 is 2131100647. The segment_item normal and select keys are 648
     * and 649, and tab_item and tab_segment_item are 650 and 651.
     */
    public static final int torviria_vtablayout_segment_back_color_rom13_0 = 2131100647;
    public static final int torviria_vtablayout_segment_item_normal_color_rom15_0 = 2131100648;
    public static final int torviria_vtablayout_segment_item_select_color_rom15_0 = 2131100649;
    public static final int torviria_vtablayout_tab_item_color_rom13_0 = 2131100650;
    public static final int torviria_vtablayout_tab_segment_item_color_rom13_0 = 2131100651;
    /**
     * The sixteen vtimepicker_ fields run 2131100652 to 2131100667. item_text_color has six keys
     * at 654 to 659, ordered rom13_5, rom15_0, rom16_0, vos5_0, vos6_0 and vos7_0.
     */
    public static final int torviria_vtimepicker_curtain_color_rom13_5 = 2131100652;
    public static final int torviria_vtimepicker_indicator_color_rom13_5 = 2131100653;
    public static final int torviria_vtimepicker_item_text_color_rom13_5 = 2131100654;
    public static final int torviria_vtimepicker_item_text_color_rom15_0 = 2131100655;
    public static final int torviria_vtimepicker_item_text_color_rom16_0 = 2131100656;
    public static final int torviria_vtimepicker_item_text_color_vos5_0 = 2131100657;
    public static final int torviria_vtimepicker_item_text_color_vos6_0 = 2131100658;
    public static final int torviria_vtimepicker_item_text_color_vos7_0 = 2131100659;
    /**
     * selected_item_text_color_ramless_vos6_0 (2131100660) sorts ahead of the rom13_5 key because
     * 'a' comes before 'o'. There are five selected keys in all, up to 664.
     */
    public static final int torviria_vtimepicker_selected_item_text_color_ramless_vos6_0 = 2131100660;
    public static final int torviria_vtimepicker_selected_item_text_color_rom13_5 = 2131100661;
    public static final int torviria_vtimepicker_selected_item_text_color_rom16_0 = 2131100662;
    public static final int torviria_vtimepicker_selected_item_text_color_vos6_0 = 2131100663;
    /**
     * torviria_vtipscard_close_button_color_rom15_0 here and ..._rom_15_0 two lines down are
     * distinct IDs, 2131100674 and 2131100676. Code that reads one must not assume the other holds
     * the same color.
     */
    public static final int torviria_vtimepicker_selected_item_text_color_vos7_0 = 2131100664;
    /**
     * The three tabindicator keys are rom14_0 only, at 2131100665 to 2131100667: background color,
     * selected text and unselected text.
     */
    public static final int torviria_vtimepicker_tabindicator_background_color_rom14_0 = 2131100665;
    public static final int torviria_vtimepicker_tabindicator_text_selected_rom14_0 = 2131100666;
    public static final int torviria_vtimepicker_tabindicator_text_unselected_rom14_0 = 2131100667;
    /**
     * The nineteen vtipscard_ fields run 2131100668 to 2131100686. bg_color appears only as
     * rom_15_0, at 668, and bg_solid_color has no suffix, at 669.
     */
    public static final int torviria_vtipscard_bg_color_rom_15_0 = 2131100668;
    public static final int torviria_vtipscard_bg_solid_color = 2131100669;
    /**
     * torviria_vtipscard_horizontal_content_color_rom15_0 (2131100680) and ..._rom_15_0
     * (2131100682) are another pair split only by the underscore. Each must be referenced by its
     * own exact name.
     */
    public static final int torviria_vtipscard_bg_stroke_color = 2131100670;
    /**
     * bg_stroke_color has a bare key at 2131100670 and a rom_15_0 key at 2131100671.
     */
    public static final int torviria_vtipscard_bg_stroke_color_rom_15_0 = 2131100671;
    /**
     * The close_button_ keys run 2131100672 to 2131100677. rom15_0 and rom16_0 sort before
     * rom_15_0 because '1' (0x31) comes before '_' (0x5F), and default_color comes last.
     */
    public static final int torviria_vtipscard_close_button_accessibility_color_rom16_0 = 2131100672;
    public static final int torviria_vtipscard_close_button_color = 2131100673;
    public static final int torviria_vtipscard_close_button_color_rom15_0 = 2131100674;
    public static final int torviria_vtipscard_close_button_color_rom16_0 = 2131100675;
    public static final int torviria_vtipscard_close_button_color_rom_15_0 = 2131100676;
    public static final int torviria_vtipscard_close_button_default_color = 2131100677;
    /**
     * global_theme_bg_color is 2131100678. horizontal_content_color starts at 679 with a bare key
     * and has a rom16_0 key at 681.
     */
    public static final int torviria_vtipscard_global_theme_bg_color = 2131100678;
    public static final int torviria_vtipscard_horizontal_content_color = 2131100679;
    public static final int torviria_vtipscard_horizontal_content_color_rom15_0 = 2131100680;
    public static final int torviria_vtipscard_horizontal_content_color_rom16_0 = 2131100681;
    public static final int torviria_vtipscard_horizontal_content_color_rom_15_0 = 2131100682;
    /**
     * learn_more_color has a bare key and a rom_15_0 key, 2131100683 and 2131100684. title_color
     * and title_color_pad_vos7_0 are 685 and 686.
     */
    public static final int torviria_vtipscard_learn_more_color = 2131100683;
    public static final int torviria_vtipscard_learn_more_color_rom_15_0 = 2131100684;
    public static final int torviria_vtipscard_title_color = 2131100685;
    public static final int torviria_vtipscard_title_color_pad_vos7_0 = 2131100686;
    /**
     * The 21 vtipspopupwindow_ fields run 2131100687 to 2131100707. The dark background keys come
     * first at 687 and 688, ahead of the plain rom13_5 and vos6_0 keys at 689 and 690.
     */
    public static final int torviria_vtipspopupwindow_background_color_dark_rom13_5 = 2131100687;
    public static final int torviria_vtipspopupwindow_background_color_dark_vos6_0 = 2131100688;
    public static final int torviria_vtipspopupwindow_background_color_rom13_5 = 2131100689;
    public static final int torviria_vtipspopupwindow_background_color_vos6_0 = 2131100690;
    /**
     * The help_ keys run 2131100691 to 2131100698. btn_color has three versions, close_color two,
     * and stroke_color appears only as rom_14_0, at 697.
     */
    public static final int torviria_vtipspopupwindow_help_background_color_rom14_0 = 2131100691;
    public static final int torviria_vtipspopupwindow_help_btn_color_rom14_0 = 2131100692;
    public static final int torviria_vtipspopupwindow_help_btn_color_rom15_0 = 2131100693;
    public static final int torviria_vtipspopupwindow_help_btn_color_vos6_0 = 2131100694;
    public static final int torviria_vtipspopupwindow_help_close_color_rom14_0 = 2131100695;
    public static final int torviria_vtipspopupwindow_help_close_color_rom16_0 = 2131100696;
    public static final int torviria_vtipspopupwindow_help_stroke_color_rom_14_0 = 2131100697;
    public static final int torviria_vtipspopupwindow_help_text_color_rom14_0 = 2131100698;
    /**
     * scrollbar_thumbDrawable_color and text_color each have a rom key and a vos6_0 key, at 699
     * and 700 and at 701 and 702. The five tool_ keys run 703 to 707, and tool_shadow_color is
     * rom_14_0 only.
     */
    public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_rom13_0 = 2131100699;
    public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_vos6_0 = 2131100700;
    public static final int torviria_vtipspopupwindow_text_color_rom13_5 = 2131100701;
    public static final int torviria_vtipspopupwindow_text_color_vos6_0 = 2131100702;
    public static final int torviria_vtipspopupwindow_tool_background_color_rom14_0 = 2131100703;
    public static final int torviria_vtipspopupwindow_tool_close_color_rom14_0 = 2131100704;
    public static final int torviria_vtipspopupwindow_tool_close_color_rom16_0 = 2131100705;
    public static final int torviria_vtipspopupwindow_tool_shadow_color_rom_14_0 = 2131100706;
    public static final int torviria_vtipspopupwindow_tool_text_color_rom14_0 = 2131100707;
    /**
     * The vtoolbar_ run holds 109 fields, 2131100708 to 2131100816, arranged by style (black,
     * white, nonight, cardstyle) and version. The six background_color keys at 708 to 713 are
     * rom15_0 only.
     */
    public static final int torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0 = 2131100708;
    public static final int torviria_vtoolbar_background_color_black_style_nonight_rom15_0 = 2131100709;
    public static final int torviria_vtoolbar_background_color_black_style_rom15_0 = 2131100710;
    public static final int torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0 = 2131100711;
    public static final int torviria_vtoolbar_background_color_white_style_nonight_rom15_0 = 2131100712;
    public static final int torviria_vtoolbar_background_color_white_style_rom15_0 = 2131100713;
    /**
     * circle_color has eight keys, 2131100714 to 2131100721: black and white, each with and
     * without nonight, each in rom14_0 and rom15_0.
     */
    public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 = 2131100714;
    public static final int torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 = 2131100715;
    public static final int torviria_vtoolbar_circle_color_black_style_rom14_0 = 2131100716;
    public static final int torviria_vtoolbar_circle_color_black_style_rom15_0 = 2131100717;
    public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 = 2131100718;
    public static final int torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 = 2131100719;
    public static final int torviria_vtoolbar_circle_color_white_style_rom14_0 = 2131100720;
    public static final int torviria_vtoolbar_circle_color_white_style_rom15_0 = 2131100721;
    /**
     * divider_color has sixteen keys, 2131100722 to 2131100737. Black appears only with nonight,
     * while white appears both with and without it, and each comes in rom13_5, rom15_0, vos5_0 and
     * vos6_0.
     */
    public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom13_5 = 2131100722;
    public static final int torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 = 2131100723;
    public static final int torviria_vtoolbar_divider_color_black_style_nonight_vos5_0 = 2131100724;
    public static final int torviria_vtoolbar_divider_color_black_style_nonight_vos6_0 = 2131100725;
    public static final int torviria_vtoolbar_divider_color_rom13_5 = 2131100726;
    public static final int torviria_vtoolbar_divider_color_rom15_0 = 2131100727;
    public static final int torviria_vtoolbar_divider_color_vos5_0 = 2131100728;
    public static final int torviria_vtoolbar_divider_color_vos6_0 = 2131100729;
    public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 = 2131100730;
    public static final int torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 = 2131100731;
    public static final int torviria_vtoolbar_divider_color_white_style_nonight_vos5_0 = 2131100732;
    public static final int torviria_vtoolbar_divider_color_white_style_nonight_vos6_0 = 2131100733;
    public static final int torviria_vtoolbar_divider_color_white_style_rom13_5 = 2131100734;
    public static final int torviria_vtoolbar_divider_color_white_style_rom15_0 = 2131100735;
    public static final int torviria_vtoolbar_divider_color_white_style_vos5_0 = 2131100736;
    public static final int torviria_vtoolbar_divider_color_white_style_vos6_0 = 2131100737;
    /**
     * The four horizontal_line_color keys, 2131100738 to 2131100741, are rom13_5 only. One uses a
     * _light_ style that no other vtoolbar_ stem has.
     */
    public static final int torviria_vtoolbar_horizontal_line_color_black_style_nonight_rom13_5 = 2131100738;
    public static final int torviria_vtoolbar_horizontal_line_color_light_rom13_5 = 2131100739;
    public static final int torviria_vtoolbar_horizontal_line_color_white_style_nonight_rom13_5 = 2131100740;
    public static final int torviria_vtoolbar_horizontal_line_color_white_style_rom13_5 = 2131100741;
    /**
     * menu_icon_color has sixteen keys, 2131100742 to 2131100757. The style-free rom13_5 key at
     * 746 is separate from the white_style rom13_5 key at 754.
     */
    public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom13_5 = 2131100742;
    public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0 = 2131100743;
    public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0 = 2131100744;
    public static final int torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0 = 2131100745;
    public static final int torviria_vtoolbar_menu_icon_color_rom13_5 = 2131100746;
    public static final int torviria_vtoolbar_menu_icon_color_rom15_0 = 2131100747;
    public static final int torviria_vtoolbar_menu_icon_color_rom16_0 = 2131100748;
    public static final int torviria_vtoolbar_menu_icon_color_vos5_0 = 2131100749;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom13_5 = 2131100750;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0 = 2131100751;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0 = 2131100752;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0 = 2131100753;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_rom13_5 = 2131100754;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_rom15_0 = 2131100755;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_rom16_0 = 2131100756;
    public static final int torviria_vtoolbar_menu_icon_color_white_style_vos5_0 = 2131100757;
    /**
     * menu_text_color has eleven keys, 2131100758 to 2131100768. The ramless forms at 760 and 761
     * and white_style_bgsolid_rom13_5 at 764 each stand as their own key.
     */
    public static final int torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5 = 2131100758;
    public static final int torviria_vtoolbar_menu_text_color_black_style_nonight_vos5_0 = 2131100759;
    public static final int torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0 = 2131100760;
    public static final int torviria_vtoolbar_menu_text_color_ramless_vos5_0 = 2131100761;
    public static final int torviria_vtoolbar_menu_text_color_rom13_5 = 2131100762;
    public static final int torviria_vtoolbar_menu_text_color_vos5_0 = 2131100763;
    public static final int torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5 = 2131100764;
    public static final int torviria_vtoolbar_menu_text_color_white_style_nonight_rom13_5 = 2131100765;
    public static final int torviria_vtoolbar_menu_text_color_white_style_nonight_vos5_0 = 2131100766;
    public static final int torviria_vtoolbar_menu_text_color_white_style_rom13_5 = 2131100767;
    public static final int torviria_vtoolbar_menu_text_color_white_style_vos5_0 = 2131100768;
    /**
     * The four padtablet_background_color keys, 2131100769 to 2131100772, are rom13_5 only.
     */
    public static final int torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5 = 2131100769;
    public static final int torviria_vtoolbar_padtablet_background_color_black_style_rom13_5 = 2131100770;
    public static final int torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5 = 2131100771;
    public static final int torviria_vtoolbar_padtablet_background_color_white_style_rom13_5 = 2131100772;
    /**
     * point_color has eight keys, 2131100773 to 2131100780. Each is 59 above the circle_color key
     * with the same suffix, for example 773 − 714. Nothing in the class links the two groups, so
     * read each field instead of adding 59.
     */
    public static final int torviria_vtoolbar_point_color_black_style_nonight_rom14_0 = 2131100773;
    public static final int torviria_vtoolbar_point_color_black_style_nonight_rom15_0 = 2131100774;
    public static final int torviria_vtoolbar_point_color_black_style_rom14_0 = 2131100775;
    public static final int torviria_vtoolbar_point_color_black_style_rom15_0 = 2131100776;
    public static final int torviria_vtoolbar_point_color_white_style_nonight_rom14_0 = 2131100777;
    public static final int torviria_vtoolbar_point_color_white_style_nonight_rom15_0 = 2131100778;
    public static final int torviria_vtoolbar_point_color_white_style_rom14_0 = 2131100779;
    public static final int torviria_vtoolbar_point_color_white_style_rom15_0 = 2131100780;
    /**
     * subtitle_text_color has sixteen keys, 2131100781 to 2131100796, covering rom13_5, rom15_0,
     * rom16_0 and vos7_0 for each style.
     */
    public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5 = 2131100781;
    public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0 = 2131100782;
    public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0 = 2131100783;
    public static final int torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0 = 2131100784;
    public static final int torviria_vtoolbar_subtitle_text_color_rom13_5 = 2131100785;
    public static final int torviria_vtoolbar_subtitle_text_color_rom15_0 = 2131100786;
    public static final int torviria_vtoolbar_subtitle_text_color_rom16_0 = 2131100787;
    public static final int torviria_vtoolbar_subtitle_text_color_vos7_0 = 2131100788;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5 = 2131100789;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0 = 2131100790;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0 = 2131100791;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0 = 2131100792;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom13_5 = 2131100793;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom15_0 = 2131100794;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_rom16_0 = 2131100795;
    public static final int torviria_vtoolbar_subtitle_text_color_white_style_vos7_0 = 2131100796;
    /**
     * text_icon_color_vos6_0 is 2131100797 and has no sibling versions.
     */
    public static final int torviria_vtoolbar_text_icon_color_vos6_0 = 2131100797;
    /**
     * title_text_color has eighteen keys, 2131100798 to 2131100815. The two ramless keys at 802
     * and 803 take the group past sixteen.
     */
    public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5 = 2131100798;
    public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0 = 2131100799;
    public static final int torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0 = 2131100800;
    public static final int torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0 = 2131100801;
    public static final int torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0 = 2131100802;
    public static final int torviria_vtoolbar_title_text_color_ramless_vos5_0 = 2131100803;
    public static final int torviria_vtoolbar_title_text_color_rom13_5 = 2131100804;
    public static final int torviria_vtoolbar_title_text_color_rom15_0 = 2131100805;
    public static final int torviria_vtoolbar_title_text_color_rom16_0 = 2131100806;
    public static final int torviria_vtoolbar_title_text_color_vos5_0 = 2131100807;
    public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5 = 2131100808;
    public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0 = 2131100809;
    public static final int torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0 = 2131100810;
    public static final int torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0 = 2131100811;
    public static final int torviria_vtoolbar_title_text_color_white_style_rom13_5 = 2131100812;
    public static final int torviria_vtoolbar_title_text_color_white_style_rom15_0 = 2131100813;
    public static final int torviria_vtoolbar_title_text_color_white_style_rom16_0 = 2131100814;
    public static final int torviria_vtoolbar_title_text_color_white_style_vos5_0 = 2131100815;
    /**
     * vertical_line_color_rom13_5, at 2131100816 with low half 1168 (0x490), is the last torviria_
     * key. The next field is at 2131100819.
     */
    public static final int torviria_vtoolbar_vertical_line_color_rom13_5 = 2131100816;
    /**
     * From here on, the names fall back to short app-level names without the torviria_ prefix.
     * Those fields still share the 0x7F06 upper half, for example picker_text_color_light at
     * 2131100819, which is 0x7F060793.
     */
    public static final int picker_text_color_light = 2131100819;
    /**
     * picker_text_color_pressed is 2131100820. Subtracting 2131099648 gives 1172, so the ID is
     * 0x7F060494.
     */
    public static final int picker_text_color_pressed = 2131100820;
    /**
     * policy_time_text_color and policy_title_text_color are 2131100821 and 2131100822.
     */
    public static final int policy_time_text_color = 2131100821;
    public static final int policy_title_text_color = 2131100822;
    /**
     * preference_card_background_rom15_0 is 2131100825 and preference_fallback_accent_color is
     * 2131100826. preference_selected_background_color is 2131100828.
     */
    public static final int preference_card_background_rom15_0 = 2131100825;
    public static final int preference_fallback_accent_color = 2131100826;
    public static final int preference_selected_background_color = 2131100828;
    /**
     * The nine primary_ fields run 2131100829 to 2131100837. The dark and material forms come in
     * dark and light pairs.
     */
    public static final int primary_dark_material_dark = 2131100829;
    public static final int primary_dark_material_light = 2131100830;
    public static final int primary_material_dark = 2131100831;
    public static final int primary_material_light = 2131100832;
    public static final int primary_text_dark_disable_only = 2131100833;
    public static final int primary_text_default_material_dark = 2131100834;
    public static final int primary_text_default_material_light = 2131100835;
    public static final int primary_text_disabled_material_dark = 2131100836;
    public static final int primary_text_disabled_material_light = 2131100837;
    /**
     * progressbar_loading_circle_color (2131100838) is separate from the
     * torviria_progressbar_circle_color keys at 2131100234 onward.
     */
    public static final int progressbar_loading_circle_color = 2131100838;
    /**
     * purple_200, purple_500 and purple_700 are 2131100839 to 2131100841. The suffix is part of
     * the name and cannot be used to compute a number.
     */
    public static final int purple_200 = 2131100839;
    public static final int purple_500 = 2131100840;
    public static final int purple_700 = 2131100841;
    /**
     * replace_arc_color is 2131100848, low half 1200 (0x4B0). ripple_material_dark and _light
     * follow at 849 and 850.
     */
    public static final int replace_arc_color = 2131100848;
    public static final int ripple_material_dark = 2131100849;
    public static final int ripple_material_light = 2131100850;
    /**
     * scrollbar_thumb_color and scrollbar_track_color are 2131100861 and 2131100862.
     * scrollblock_white and scrollblock_white2 at 864 and 865 are two keys.
     */
    public static final int scrollbar_thumb_color = 2131100861;
    public static final int scrollbar_track_color = 2131100862;
    public static final int scrollblock_black = 2131100863;
    public static final int scrollblock_white = 2131100864;
    public static final int scrollblock_white2 = 2131100865;
    /**
     * search_text is 2131100868. The four secondary_text_ keys follow at 869 to 872.
     */
    public static final int search_text = 2131100868;
    public static final int secondary_text_default_material_dark = 2131100869;
    public static final int secondary_text_default_material_light = 2131100870;
    public static final int secondary_text_disabled_material_dark = 2131100871;
    public static final int secondary_text_disabled_material_light = 2131100872;
    /**
     * switch_bg_end_color is 2131100903. The six switch_thumb_ keys at 904 to 909 come in dark and
     * light pairs for disabled, plain and normal.
     */
    public static final int switch_bg_end_color = 2131100903;
    public static final int switch_thumb_disabled_material_dark = 2131100904;
    public static final int switch_thumb_disabled_material_light = 2131100905;
    public static final int switch_thumb_material_dark = 2131100906;
    public static final int switch_thumb_material_light = 2131100907;
    public static final int switch_thumb_normal_material_dark = 2131100908;
    public static final int switch_thumb_normal_material_light = 2131100909;
    /**
     * table_border_color, table_cell_bg_color and table_text_color are 2131100912 to 2131100914.
     */
    public static final int table_border_color = 2131100912;
    public static final int table_cell_bg_color = 2131100913;
    public static final int table_text_color = 2131100914;
    /**
     * teal_200 and teal_700 are 2131100915 and 2131100916. text_line_color follows at 917.
     */
    public static final int teal_200 = 2131100915;
    public static final int teal_700 = 2131100916;
    public static final int text_line_color = 2131100917;
    /**
     * The four theme_ fields run 2131100919 to 2131100922. theme_mode_expired_red and
     * theme_mode_red are separate keys.
     */
    public static final int theme_mode_expired_red = 2131100919;
    public static final int theme_mode_red = 2131100920;
    public static final int theme_neutral_color = 2131100921;
    public static final int theme_primary_color = 2131100922;
    /**
     * The four today_ fields run 2131100925 to 2131100928. btn_normal_color and btn_pressed_color
     * are two keys, not one key with a state.
     */
    public static final int today_btn_normal_color = 2131100925;
    public static final int today_btn_pressed_color = 2131100926;
    public static final int today_fill_color = 2131100927;
    public static final int today_shadow_color = 2131100928;
    /**
     * toolbar_btn_icon_color and toolbar_title_text_color are 2131100930 and 2131100931. They are
     * separate from the torviria_vtoolbar_ keys. tooltip_background_dark and _light follow at 932
     * and 933.
     */
    public static final int toolbar_btn_icon_color = 2131100930;
    public static final int toolbar_title_text_color = 2131100931;
    public static final int tooltip_background_dark = 2131100932;
    public static final int tooltip_background_light = 2131100933;
    public static final int un_subscribe_color = 2131100935;
    /**
     * The six vigour_color_preference_ fields run 2131100945 to 2131100950: subtitle, summary and
     * title, each with a dark form.
     */
    public static final int vigour_color_preference_subtitle = 2131100945;
    public static final int vigour_color_preference_subtitle_dark = 2131100946;
    public static final int vigour_color_preference_summary = 2131100947;
    public static final int vigour_color_preference_summary_dark = 2131100948;
    public static final int vigour_color_preference_title = 2131100949;
    public static final int vigour_color_preference_title_dark = 2131100950;
    /**
     * The nineteen vigour_preference_ fields run 2131100951 to 2131100969. Each of title, subtitle
     * and summary text color comes in four keys: bare, dark, dark_disabled and disabled.
     */
    public static final int vigour_preference_category_divider_color_dark = 2131100951;
    public static final int vigour_preference_category_divider_color_light = 2131100952;
    public static final int vigour_preference_category_text_color_dark = 2131100953;
    public static final int vigour_preference_category_text_color_light = 2131100954;
    public static final int vigour_preference_dialog_message_text_color = 2131100955;
    public static final int vigour_preference_edit_text_cursor_color = 2131100956;
    public static final int vigour_preference_edit_text_hint_color_light = 2131100957;
    public static final int vigour_preference_subtitle_text_color = 2131100958;
    public static final int vigour_preference_subtitle_text_color_dark = 2131100959;
    public static final int vigour_preference_subtitle_text_color_dark_disabled = 2131100960;
    public static final int vigour_preference_subtitle_text_color_disabled = 2131100961;
    public static final int vigour_preference_summary_text_color = 2131100962;
    public static final int vigour_preference_summary_text_color_dark = 2131100963;
    public static final int vigour_preference_summary_text_color_dark_disabled = 2131100964;
    public static final int vigour_preference_summary_text_color_disabled = 2131100965;
    public static final int vigour_preference_title_text_color = 2131100966;
    public static final int vigour_preference_title_text_color_dark = 2131100967;
    public static final int vigour_preference_title_text_color_dark_disabled = 2131100968;
    public static final int vigour_preference_title_text_color_disabled = 2131100969;
    /**
     * vigour_tmbsel_bgcolor_normal is 2131100972. The two vigour_tmbtoast_text_color keys, dark
     * and light, follow at 973 and 974.
     */
    public static final int vigour_tmbsel_bgcolor_normal = 2131100972;
    public static final int vigour_tmbtoast_text_color_dark = 2131100973;
    public static final int vigour_tmbtoast_text_color_light = 2131100974;
    /**
     * white is 2131101200, low half 1552 (0x610), and is the largest value in the class. It sits
     * 226 past the field above, which is at 1326 (0x52E). A table indexed by low half needs at
     * least 1553 slots, however few fields there are.
     */
    public static final int white = 2131101200;
}
