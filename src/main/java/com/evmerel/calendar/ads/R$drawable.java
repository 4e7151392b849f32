/*
 * Maps drawable names to fixed int ids: each public static final int field pairs one name with one
 * value, and the class has nothing else, since a private constructor blocks instances. Fields
 * appear in character order of their names, and their values rise strictly in that same order, so
 * no two names share an id. The values are not consecutive: runs with no holes are broken by
 * jumps, so an id's distance from another id says nothing about how many fields lie between them.
 * Every initializer is a constant expression, so Java copies each value into any class that reads
 * it when that class is compiled, and a changed value reaches a caller only after the caller is
 * recompiled.
 */
package com.evmerel.calendar.ads;

/**
 * The class is final and has only a private constructor, so it works purely as a namespace:
 * callers read constants as R$drawable.name and never hold an instance. Each field is a
 * compile-time constant, so it can also serve as a case label in a switch over an int id. Such a
 * switch compiles only while all values stay distinct, and the strict rise in field order keeps
 * them distinct.
 */
public final class R$drawable {
    /**
     * Opens a run of abc_ names with no holes in their values: this field holds 2131231373 and
     * abc_vector_test holds 2131231451, and 2131231451 minus 2131231373 plus 1 gives 79, exactly
     * the number of abc_ fields. Adding a name inside such a run while keeping values in name
     * order would mean moving every later value up by one.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231373;
    public static final int abc_action_bar_item_background_material = 2131231374;
    public static final int abc_btn_borderless_material = 2131231375;
    public static final int abc_btn_check_material = 2131231376;
    public static final int abc_btn_check_material_anim = 2131231377;
    /**
     * Digit suffixes such as _000 and _015 are plain name text compared character by character, so
     * _000 sorts before _015 and takes the smaller value, 2131231378 against 2131231379.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231378;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231379;
    public static final int abc_btn_colored_material = 2131231380;
    public static final int abc_btn_default_mtrl_shape = 2131231381;
    public static final int abc_btn_radio_material = 2131231382;
    public static final int abc_btn_radio_material_anim = 2131231383;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231384;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231385;
    /**
     * The same character rule orders _00001 before _00012: the names first differ at the fourth
     * digit, where '0' comes before '1', giving 2131231386 and 2131231387.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231386;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231387;
    public static final int abc_cab_background_internal_bg = 2131231388;
    public static final int abc_cab_background_top_material = 2131231389;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231390;
    public static final int abc_control_background_material = 2131231391;
    public static final int abc_dialog_material_background = 2131231392;
    public static final int abc_edit_text_material = 2131231393;
    public static final int abc_ic_ab_back_material = 2131231394;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231395;
    public static final int abc_ic_clear_material = 2131231396;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231397;
    public static final int abc_ic_go_search_api_material = 2131231398;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231399;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231400;
    public static final int abc_ic_menu_overflow_material = 2131231401;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231402;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231403;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231404;
    public static final int abc_ic_search_api_material = 2131231405;
    public static final int abc_ic_voice_search_api_material = 2131231406;
    /**
     * Dark and light variants are separate fields with adjacent values. Here 'd' sorts before 'l',
     * so holo_dark takes 2131231407 and holo_light takes 2131231408, and the same pattern repeats
     * for each dark/light pair in this run.
     */
    public static final int abc_item_background_holo_dark = 2131231407;
    public static final int abc_item_background_holo_light = 2131231408;
    public static final int abc_list_divider_material = 2131231409;
    public static final int abc_list_divider_mtrl_alpha = 2131231410;
    public static final int abc_list_focused_holo = 2131231411;
    public static final int abc_list_longpressed_holo = 2131231412;
    public static final int abc_list_pressed_holo_dark = 2131231413;
    public static final int abc_list_pressed_holo_light = 2131231414;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231415;
    public static final int abc_list_selector_background_transition_holo_light = 2131231416;
    public static final int abc_list_selector_disabled_holo_dark = 2131231417;
    public static final int abc_list_selector_disabled_holo_light = 2131231418;
    public static final int abc_list_selector_holo_dark = 2131231419;
    public static final int abc_list_selector_holo_light = 2131231420;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231421;
    public static final int abc_popup_background_mtrl_mult = 2131231422;
    public static final int abc_ratingbar_indicator_material = 2131231423;
    public static final int abc_ratingbar_material = 2131231424;
    public static final int abc_ratingbar_small_material = 2131231425;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231426;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231427;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231428;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231429;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231430;
    public static final int abc_seekbar_thumb_material = 2131231431;
    public static final int abc_seekbar_tick_mark_material = 2131231432;
    public static final int abc_seekbar_track_material = 2131231433;
    public static final int abc_spinner_mtrl_am_alpha = 2131231434;
    public static final int abc_spinner_textfield_background_material = 2131231435;
    public static final int abc_star_black_48dp = 2131231436;
    public static final int abc_star_half_black_48dp = 2131231437;
    public static final int abc_switch_thumb_material = 2131231438;
    public static final int abc_switch_track_mtrl_alpha = 2131231439;
    public static final int abc_tab_indicator_material = 2131231440;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231441;
    public static final int abc_text_cursor_material = 2131231442;
    public static final int abc_text_select_handle_left_mtrl = 2131231443;
    public static final int abc_text_select_handle_middle_mtrl = 2131231444;
    public static final int abc_text_select_handle_right_mtrl = 2131231445;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231446;
    public static final int abc_textfield_default_mtrl_alpha = 2131231447;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231448;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231449;
    public static final int abc_textfield_search_material = 2131231450;
    public static final int abc_vector_test = 2131231451;
    /**
     * The ads_ names follow on directly from the abc_ run, with abc_vector_test at 2131231451 and
     * this field at 2131231452. The eleven ads_ fields end at 2131231462 without a hole, since
     * 2131231462 minus 2131231452 plus 1 is 11.
     */
    public static final int ads_bg_ad_tag = 2131231452;
    /**
     * A name that is a prefix of another sorts first, so ads_bg_ad_tag at 2131231452 comes before
     * ads_bg_ad_tag_corners at 2131231453.
     */
    public static final int ads_bg_ad_tag_corners = 2131231453;
    public static final int ads_bg_banner_left_bt_corners = 2131231454;
    public static final int ads_bg_banner_one_bt_corners = 2131231455;
    public static final int ads_bg_banner_right_bt_corners = 2131231456;
    public static final int ads_bg_card = 2131231457;
    public static final int ads_bg_cards_corners = 2131231458;
    public static final int ads_ic_default_logo = 2131231459;
    public static final int ads_ic_selector_cpd_close = 2131231460;
    public static final int ads_sspcard_color_tag = 2131231461;
    public static final int ads_vigour_bottom_bar_bg_light = 2131231462;
    /**
     * This is the first jump in the numbering. ads_vigour_bottom_bar_bg_light holds 2131231462 and
     * this field holds 2131231529, so no field in this class uses any value from 2131231463 to
     * 2131231528. Code that treats ids as consecutive from one field to the next, for example by
     * indexing an array with id minus the first id, gives wrong positions from here on.
     */
    public static final int bg_lunar_show_selector = 2131231529;
    /**
     * This field sits alone between jumps: 2131231542 is 13 past bg_lunar_show_selector and 5
     * short of btn_checkbox_checked_mtrl.
     */
    public static final int bg_subscribe_cards_corners = 2131231542;
    /**
     * Four btn_checkbox_ fields run without holes from 2131231547 to 2131231550. The btn_radio_
     * names that follow start at 2131231555, so 2131231551 through 2131231554 belong to no field
     * here.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231547;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231548;
    public static final int btn_checkbox_unchecked_mtrl = 2131231549;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231550;
    /**
     * The four btn_radio_ fields take 2131231555 to 2131231558. off names come before on names
     * because 'f' sorts before 'n'.
     */
    public static final int btn_radio_off_mtrl = 2131231555;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231556;
    public static final int btn_radio_on_mtrl = 2131231557;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231558;
    /**
     * This lone field holds 2131231595, which is 37 past btn_radio_on_to_off_mtrl_animation and 39
     * short of event_scrollbar.
     */
    public static final int discover_festival_icon_line = 2131231595;
    /**
     * Four event_scrollbar fields run without holes from 2131231634 to 2131231637. Each base name
     * precedes its _horizontal form under the prefix rule, so event_scrollbar_track at 2131231636
     * comes before event_scrollbar_track_horizontal at 2131231637.
     */
    public static final int event_scrollbar = 2131231634;
    public static final int event_scrollbar_horizontal = 2131231635;
    public static final int event_scrollbar_track = 2131231636;
    public static final int event_scrollbar_track_horizontal = 2131231637;
    /**
     * The ic_ names are scattered: values go 2131231685, 2131231701, 2131231722, 2131231800,
     * 2131231829, 2131231832 and 2131231887. Only names that share a stem sit next to each other,
     * such as ic_cons_rating_sel and ic_cons_rating_unsel at 2131231722 and 2131231723, where 's'
     * sorts before 'u'.
     */
    public static final int ic_arrow_down_24dp = 2131231685;
    public static final int ic_channel_close = 2131231701;
    public static final int ic_channel_pressed = 2131231702;
    public static final int ic_cons_rating_sel = 2131231722;
    public static final int ic_cons_rating_unsel = 2131231723;
    public static final int ic_menu_share = 2131231800;
    public static final int ic_menu_share_pressed = 2131231801;
    /**
     * A base name and its _os6 form are separate constants with adjacent values, 2131231829 and
     * 2131231830. Nothing in this class picks between them, so the choice is made wherever the
     * constant is named. The next field, ic_no_events_anim, starts at 2131231832, leaving
     * 2131231831 unused.
     */
    public static final int ic_net_error_anim = 2131231829;
    public static final int ic_net_error_anim_os6 = 2131231830;
    public static final int ic_no_events_anim = 2131231832;
    public static final int ic_no_events_anim_os6 = 2131231833;
    /**
     * Four today-related fields hold consecutive values from 2131231887 to 2131231890. ic_title_
     * precedes ic_today_ because 'i' sorts before 'o' at the fourth letter.
     */
    public static final int ic_title_today_current = 2131231887;
    public static final int ic_today_background = 2131231888;
    public static final int ic_today_background_current = 2131231889;
    public static final int ic_today_current = 2131231890;
    /**
     * icon_ names come after all ic_ names because the third character '_' (code 95) sorts before
     * 'o' (code 111). That is why ic_today_current holds 2131231890 and this field the larger
     * 2131231934.
     */
    public static final int icon_create_btn = 2131231934;
    /**
     * icon_no_network and its _os6 form hold 2131232003 and 2131232004, following the same
     * base-then-variant order as the ic_ pairs.
     */
    public static final int icon_no_network = 2131232003;
    public static final int icon_no_network_os6 = 2131232004;
    public static final int icon_today_blank_btn = 2131232019;
    public static final int indicator_normal_point = 2131232028;
    public static final int menu_share = 2131232048;
    /**
     * Seven notification_ fields hold consecutive values from 2131232056 to 2131232062.
     * notification_action_ comes first because 'a' sorts before 'b', and each bare name precedes
     * its longer forms, such as notification_bg before notification_bg_low.
     */
    public static final int notification_action_background = 2131232056;
    public static final int notification_bg = 2131232057;
    public static final int notification_bg_low = 2131232058;
    public static final int notification_bg_low_normal = 2131232059;
    public static final int notification_bg_low_pressed = 2131232060;
    public static final int notification_bg_normal = 2131232061;
    public static final int notification_bg_normal_pressed = 2131232062;
    /**
     * The notification_ block skips 2131232063 here, a hole of one value between
     * notification_bg_normal_pressed at 2131232062 and this field at 2131232064. The block then
     * continues without holes through notify_panel_notification_icon_bg at 2131232068.
     */
    public static final int notification_icon_background = 2131232064;
    public static final int notification_template_icon_bg = 2131232065;
    public static final int notification_template_icon_low_bg = 2131232066;
    public static final int notification_tile_bg = 2131232067;
    public static final int notify_panel_notification_icon_bg = 2131232068;
    /**
     * The torviria_ block is the largest run without holes. Its 221 fields go from 2131232069 here
     * to 2131232289 at torviria_vtoolbar_icon_window_scale_small_rom13_5, and 2131232289 minus
     * 2131232069 plus 1 is 221.
     */
    public static final int torviria_about_view_right_arrow = 2131232069;
    /**
     * Endings such as _vos7_0, _rom13_5 or _fos14_0 are ordinary name text, so each ending on the
     * same stem gets its own id. Here the bare name holds 2131232069 and this form 2131232070, and
     * a caller chooses a variant only by naming a different field.
     */
    public static final int torviria_about_view_right_arrow_vos7_0 = 2131232070;
    public static final int torviria_anim_fab_rom14_0 = 2131232071;
    public static final int torviria_badgedrawable_mark_important_rom13_5 = 2131232072;
    public static final int torviria_dialog_background_rom13_5 = 2131232073;
    public static final int torviria_dialog_scrollbar_vertical_rom13_5 = 2131232074;
    public static final int torviria_scrollbar_handle_vertical_rom13_0 = 2131232075;
    public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131232076;
    public static final int torviria_search_history_icon_close_arrow = 2131232077;
    public static final int torviria_search_history_icon_expand_arrow = 2131232078;
    public static final int torviria_search_history_icon_tag_bg = 2131232079;
    public static final int torviria_search_history_list_delete_small_icon = 2131232080;
    public static final int torviria_search_history_title_delete_icon = 2131232081;
    public static final int torviria_search_recommend_right_arrow_icon = 2131232082;
    public static final int torviria_sheet_bg_rom14_0 = 2131232083;
    /**
     * Five sheet_exit forms hold 2131232084 to 2131232088. Their order comes from the first letter
     * after sheet_exit_: 'f' before 'n' before 'r', then rom14_0 before rom15_0.
     */
    public static final int torviria_sheet_exit_fos14_0 = 2131232084;
    public static final int torviria_sheet_exit_fos15_0 = 2131232085;
    public static final int torviria_sheet_exit_no_color_rom14_0 = 2131232086;
    public static final int torviria_sheet_exit_rom14_0 = 2131232087;
    public static final int torviria_sheet_exit_rom15_0 = 2131232088;
    public static final int torviria_sheet_handle_bar_fos15_0 = 2131232089;
    public static final int torviria_sheet_handle_bar_rom14_0 = 2131232090;
    /**
     * This name and the next differ at one letter, toastselc against toastsele. Since 'c' sorts
     * before 'e', this field takes 2131232091 and the other 2131232092, and they are two
     * independent constants.
     */
    public static final int torviria_toastselctor_bground_rom13_5 = 2131232091;
    public static final int torviria_toastselector_bground_dark_rom13_5 = 2131232092;
    public static final int torviria_toastthumb_background_dark_rom13_5 = 2131232093;
    public static final int torviria_toastthumb_background_light_rom13_5 = 2131232094;
    public static final int torviria_toolbar_icon_back_rom13_5 = 2131232095;
    public static final int torviria_toolbar_icon_left_arrow = 2131232096;
    public static final int torviria_toolbar_icon_right_arrow = 2131232097;
    public static final int torviria_toolbar_icon_store_rom16_0 = 2131232098;
    public static final int torviria_vbannertip_arrow_rom14_0 = 2131232099;
    public static final int torviria_vbannertip_close_rom14_0 = 2131232100;
    public static final int torviria_vbannertip_scorll_thumb_rom16_0 = 2131232101;
    /**
     * The vcheckbox names come in _13_5 and _14_0 twins with adjacent values, the _13_5 one first
     * because '3' sorts before '4'. The 44 fields from 2131232102 to 2131232145 form 22 such pairs
     * with no holes.
     */
    public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 2131232102;
    public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 2131232103;
    public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 2131232104;
    public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 2131232105;
    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 2131232106;
    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 2131232107;
    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 2131232108;
    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 2131232109;
    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 2131232110;
    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 2131232111;
    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 2131232112;
    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 2131232113;
    public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 2131232114;
    public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 2131232115;
    public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 2131232116;
    public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 2131232117;
    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 2131232118;
    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 2131232119;
    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 2131232120;
    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 2131232121;
    public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 2131232122;
    public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 2131232123;
    public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 2131232124;
    public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 2131232125;
    public static final int torviria_vcheckbox_off_normal_light_13_5 = 2131232126;
    public static final int torviria_vcheckbox_off_normal_light_14_0 = 2131232127;
    public static final int torviria_vcheckbox_on_normal_light_13_5 = 2131232128;
    public static final int torviria_vcheckbox_on_normal_light_14_0 = 2131232129;
    public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 2131232130;
    public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 2131232131;
    public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 2131232132;
    public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 2131232133;
    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 2131232134;
    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 2131232135;
    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 2131232136;
    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 2131232137;
    public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 2131232138;
    public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 2131232139;
    public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 2131232140;
    public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 2131232141;
    public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 2131232142;
    public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 2131232143;
    public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 2131232144;
    public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 2131232145;
    public static final int torviria_vedittext_default_background_rom13_5 = 2131232146;
    public static final int torviria_vedittext_default_text_cursor_rom13_5 = 2131232147;
    public static final int torviria_vlinearmenu_background_rom13_5 = 2131232148;
    public static final int torviria_vlinearmenu_icon_more_rom13_5 = 2131232149;
    public static final int torviria_vlistitem_badge_background_rom13_0 = 2131232150;
    /**
     * The ending after arrow_right_ orders these five: disable, then normal_rom14_0,
     * normal_rom16_0 and normal_vos7_0, then rom14_0. This follows 'd' before 'n' before 'r' and
     * 'r' before 'v', giving 2131232151 through 2131232155.
     */
    public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 2131232151;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 2131232152;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0 = 2131232153;
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0 = 2131232154;
    public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 2131232155;
    public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 2131232156;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 2131232157;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0 = 2131232158;
    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 = 2131232159;
    public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 2131232160;
    public static final int torviria_vlistitem_icon_arrow_disable_rom13_0 = 2131232161;
    public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 2131232162;
    public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 2131232163;
    public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0 = 2131232164;
    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 2131232165;
    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 2131232166;
    public static final int torviria_vlistitem_icon_arrow_down_rom13_5 = 2131232167;
    public static final int torviria_vlistitem_icon_arrow_down_rom14_0 = 2131232168;
    public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 2131232169;
    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 2131232170;
    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 2131232171;
    public static final int torviria_vlistitem_icon_arrow_rom13_0 = 2131232172;
    public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 2131232173;
    public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 2131232174;
    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 2131232175;
    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 2131232176;
    public static final int torviria_vlistitem_icon_arrow_up_rom13_5 = 2131232177;
    public static final int torviria_vlistitem_icon_arrow_up_rom14_0 = 2131232178;
    public static final int torviria_vlistitem_icon_delete = 2131232179;
    public static final int torviria_vlistpopupwindow_dot_rom13_0 = 2131232180;
    public static final int torviria_vlistpopupwindow_popup_background_rom13_0 = 2131232181;
    public static final int torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0 = 2131232182;
    /**
     * black names precede white and selected precedes unselected, which puts the four page
     * indicator fields at 2131232183 to 2131232186.
     */
    public static final int torviria_vpageindicator_black_indicator_selected = 2131232183;
    public static final int torviria_vpageindicator_black_indicator_unselected = 2131232184;
    public static final int torviria_vpageindicator_white_indicator_selected = 2131232185;
    public static final int torviria_vpageindicator_white_indicator_unselected = 2131232186;
    public static final int torviria_vprogress_light_change_color_rom13_5 = 2131232187;
    public static final int torviria_vprogress_light_drawable_rom12_0 = 2131232188;
    public static final int torviria_vprogress_light_rom13_5 = 2131232189;
    public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 2131232190;
    public static final int torviria_vprogress_light_v17_rom13_5 = 2131232191;
    public static final int torviria_vprogressbar_horizontal_fos14_0 = 2131232192;
    public static final int torviria_vradiobutton_light_anim_off_13_5 = 2131232193;
    public static final int torviria_vradiobutton_light_anim_on_13_5 = 2131232194;
    public static final int torviria_vradiobutton_off_normal_light_13_5 = 2131232195;
    public static final int torviria_vradiobutton_on_normal_light_13_5 = 2131232196;
    public static final int torviria_vsearch_card_check_details_arrow_rom16_0 = 2131232197;
    public static final int torviria_vsearch_card_copy_icon_rom16_0 = 2131232198;
    public static final int torviria_vsearch_card_copy_layout_background_rom16_0 = 2131232199;
    public static final int torviria_vsearch_card_expand_icon_rom16_0 = 2131232200;
    public static final int torviria_vsearch_card_reference_more_arrow_rom16_0 = 2131232201;
    public static final int torviria_vsearch_card_rotation_expand_drawable_rom16_0 = 2131232202;
    public static final int torviria_vsearchview2_back_icon_rom13_5 = 2131232203;
    public static final int torviria_vsearchview_2_content_bg_rom13_0 = 2131232204;
    public static final int torviria_vsearchview_back_icon_rom13_5 = 2131232205;
    public static final int torviria_vsearchview_back_icon_rom16_0 = 2131232206;
    public static final int torviria_vsearchview_back_icon_vos5_0 = 2131232207;
    public static final int torviria_vsearchview_back_icon_vos6_0 = 2131232208;
    public static final int torviria_vsearchview_icon_clear_dark_rom13_0 = 2131232209;
    public static final int torviria_vsearchview_icon_clear_light_rom13_0 = 2131232210;
    public static final int torviria_vsearchview_icon_search_dark_rom13_0 = 2131232211;
    public static final int torviria_vsearchview_search_indicator_icon_rom13_0 = 2131232212;
    public static final int torviria_vsearchview_text_cursor_rom13_0 = 2131232213;
    public static final int torviria_vsearchview_view_icon_search_light_rom13_0 = 2131232214;
    public static final int torviria_vspinner_tick_rom13_0 = 2131232215;
    public static final int torviria_vtablayout_background_rom13_0 = 2131232216;
    public static final int torviria_vtablayout_background_solid_rom13_0 = 2131232217;
    public static final int torviria_vtablayout_background_solid_vos5_0 = 2131232218;
    public static final int torviria_vtablayout_background_vos5_0 = 2131232219;
    public static final int torviria_vtablayout_default_indicator_rom13_0 = 2131232220;
    public static final int torviria_vtablayout_icon_mask_bg_rom13_0 = 2131232221;
    public static final int torviria_vtipscard_apply_global_help_guide_close = 2131232222;
    public static final int torviria_vtipscard_help_guide_close = 2131232223;
    public static final int torviria_vtipscard_help_guide_close_rom15_0 = 2131232224;
    public static final int torviria_vtipscard_help_guide_close_rom16_0 = 2131232225;
    /**
     * This name differs from the _rom15_0 form two lines up only by an extra underscore, and each
     * is its own constant. Because '1' (code 49) sorts before '_' (code 95), _rom15_0 and _rom16_0
     * come first at 2131232224 and 2131232225, and this one follows at 2131232226.
     */
    public static final int torviria_vtipscard_help_guide_close_rom_15_0 = 2131232226;
    public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0 = 2131232227;
    public static final int torviria_vtipspopupwindow_arrow_left_rom14_0 = 2131232228;
    public static final int torviria_vtipspopupwindow_arrow_right_rom14_0 = 2131232229;
    public static final int torviria_vtipspopupwindow_arrow_top_rom14_0 = 2131232230;
    public static final int torviria_vtipspopupwindow_exit_rom13_5 = 2131232231;
    public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 2131232232;
    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0 = 2131232233;
    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0 = 2131232234;
    public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 2131232235;
    public static final int torviria_vtoolbar_icon_add_rom13_5 = 2131232236;
    public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 2131232237;
    public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 2131232238;
    public static final int torviria_vtoolbar_icon_camera_rom13_5 = 2131232239;
    public static final int torviria_vtoolbar_icon_choose_rom13_5 = 2131232240;
    public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 2131232241;
    public static final int torviria_vtoolbar_icon_columns_rom13_5 = 2131232242;
    public static final int torviria_vtoolbar_icon_complete_rom13_5 = 2131232243;
    public static final int torviria_vtoolbar_icon_contact_rom13_5 = 2131232244;
    public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 2131232245;
    public static final int torviria_vtoolbar_icon_delete_rom13_5 = 2131232246;
    public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 2131232247;
    public static final int torviria_vtoolbar_icon_details_rom13_5 = 2131232248;
    public static final int torviria_vtoolbar_icon_edit_rom13_5 = 2131232249;
    public static final int torviria_vtoolbar_icon_email_rom13_5 = 2131232250;
    public static final int torviria_vtoolbar_icon_export_rom13_5 = 2131232251;
    public static final int torviria_vtoolbar_icon_filter_rom13_5 = 2131232252;
    public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 2131232253;
    public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 2131232254;
    public static final int torviria_vtoolbar_icon_help_rom13_5 = 2131232255;
    public static final int torviria_vtoolbar_icon_history_rom13_5 = 2131232256;
    public static final int torviria_vtoolbar_icon_home_rom13_5 = 2131232257;
    public static final int torviria_vtoolbar_icon_label_rom13_5 = 2131232258;
    public static final int torviria_vtoolbar_icon_like_rom13_5 = 2131232259;
    public static final int torviria_vtoolbar_icon_list_rom13_5 = 2131232260;
    public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 2131232261;
    public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 2131232262;
    public static final int torviria_vtoolbar_icon_menu_rom13_5 = 2131232263;
    public static final int torviria_vtoolbar_icon_message_rom13_5 = 2131232264;
    public static final int torviria_vtoolbar_icon_more_rom13_5 = 2131232265;
    public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 2131232266;
    public static final int torviria_vtoolbar_icon_next_rom13_5 = 2131232267;
    public static final int torviria_vtoolbar_icon_option_rom13_5 = 2131232268;
    public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 2131232269;
    public static final int torviria_vtoolbar_icon_picture_rom13_5 = 2131232270;
    public static final int torviria_vtoolbar_icon_previous_rom13_5 = 2131232271;
    public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 2131232272;
    public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 2131232273;
    public static final int torviria_vtoolbar_icon_save_rom13_5 = 2131232274;
    public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 2131232275;
    public static final int torviria_vtoolbar_icon_scan_rom13_5 = 2131232276;
    public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 2131232277;
    public static final int torviria_vtoolbar_icon_search_rom13_5 = 2131232278;
    public static final int torviria_vtoolbar_icon_settings_rom13_5 = 2131232279;
    public static final int torviria_vtoolbar_icon_share_rom13_5 = 2131232280;
    public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 2131232281;
    public static final int torviria_vtoolbar_icon_sort_rom13_5 = 2131232282;
    public static final int torviria_vtoolbar_icon_timer_rom13_5 = 2131232283;
    public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 2131232284;
    public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 2131232285;
    public static final int torviria_vtoolbar_icon_video_rom13_5 = 2131232286;
    public static final int torviria_vtoolbar_icon_voice_rom13_5 = 2131232287;
    /**
     * Name order decides placement here, not the ending: scale_big_vos6 precedes
     * scale_small_rom13_5 because 'b' sorts before 's', so it holds 2131232288 against 2131232289.
     */
    public static final int torviria_vtoolbar_icon_window_scale_big_vos6 = 2131232288;
    public static final int torviria_vtoolbar_icon_window_scale_small_rom13_5 = 2131232289;
    /**
     * Another gap: torviria_vtoolbar_icon_window_scale_small_rom13_5 is 2131232289 and
     * preference_list_divider_material is 2131232292, a jump of 3. Sorting by name still keeps the
     * values rising, so a binary search over the values in this field order stays valid.
     */
    public static final int preference_list_divider_material = 2131232292;
    /**
     * This field directly follows preference_list_divider_material at 2131232293.
     * search_history_dele_list then jumps to 2131232304, leaving 2131232294 through 2131232303
     * unused.
     */
    public static final int public_festivals_bg = 2131232293;
    public static final int search_history_dele_list = 2131232304;
    /**
     * test_level_drawable at 2131232340 is 36 past the previous field. The two tips_card fields
     * that follow take 2131232341 and 2131232342, and the bare name precedes its _rom_15_0 form
     * under the prefix rule.
     */
    public static final int test_level_drawable = 2131232340;
    public static final int tips_card_help_guide_bg = 2131232341;
    public static final int tips_card_help_guide_bg_rom_15_0 = 2131232342;
    /**
     * tooltip_frame_dark and tooltip_frame_light hold 2131232344 and 2131232345, which leaves
     * 2131232343 between the tips and tooltip fields unused.
     */
    public static final int tooltip_frame_dark = 2131232344;
    public static final int tooltip_frame_light = 2131232345;
    /**
     * traditional_festivals_bg holds 2131232346, and the vigour_ names start 30 higher at
     * 2131232376.
     */
    public static final int traditional_festivals_bg = 2131232346;
    /**
     * Nine vigour_icon_ fields hold consecutive values from 2131232376 to 2131232384. Because 'd'
     * sorts before 'l', arrow_disable_light comes before arrow_light, so two names sharing an
     * ending need not sit next to each other.
     */
    public static final int vigour_icon_arrow_dark = 2131232376;
    public static final int vigour_icon_arrow_disable_dark = 2131232377;
    public static final int vigour_icon_arrow_disable_light = 2131232378;
    public static final int vigour_icon_arrow_light = 2131232379;
    public static final int vigour_icon_arrow_normal_dark = 2131232380;
    public static final int vigour_icon_arrow_normal_light = 2131232381;
    public static final int vigour_icon_arrow_pressed_dark = 2131232382;
    public static final int vigour_icon_arrow_pressed_light = 2131232383;
    public static final int vigour_icon_edit_clear = 2131232384;
    /**
     * The last five fields run from 2131232393 to 2131232397, 9 past vigour_icon_edit_clear. A
     * name with an added _rom16 sorts right after its bare form, giving 2131232393 and 2131232394.
     */
    public static final int vigour_preference_dialog_text_background = 2131232393;
    public static final int vigour_preference_dialog_text_background_rom16 = 2131232394;
    public static final int vigour_preference_edit_text_cursor_background = 2131232395;
    public static final int vigour_preference_unround_bg_light = 2131232396;
    /**
     * This is the largest value in the class and abc_ab_share_pack_mtrl_alpha holds the smallest.
     * The span from 2131231373 to 2131232397 covers 1025 values, but only 382 fields exist, so id
     * minus smallest id cannot serve as an index into a 382-slot array.
     */
    public static final int vigour_preference_unround_bg_selected_light = 2131232397;

    /**
     * The class never calls this constructor itself, and being private it cannot be called from
     * outside. Together with final, this means no instance or subclass of R$drawable can exist,
     * and all access goes through the static fields.
     */
    private R$drawable() {
    }
}
