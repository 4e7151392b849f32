/*
 * Holds integer IDs for drawable resources as public compile-time constants in one class that
 * cannot be instantiated. A caller reads a field by name, such as
 * R$drawable.abc_btn_check_material, and passes the int on. The class has no methods and no
 * mutable state. Every value has the upper half 0x7f08, and each value is larger than the one
 * declared before it, so no two names share an ID. Each field is a static final int with a
 * constant initializer, so javac copies its value into every class that uses it, and a changed
 * number here reaches only callers that are recompiled.
 */
package com.evmerel.calendar.lbs;

/**
 * Final, and every member is static, so there is nothing to subclass and nothing per-instance to
 * hold. The simple name contains a dollar sign, which Java allows in identifiers, so source must
 * spell it R$drawable exactly.
 */
public final class R$drawable {
  /**
   * The value 0x7f08028d is 2131231373 in decimal, and that is how it prints through
   * Integer.toString or string concatenation. A number seen in a log must be turned back into hex
   * before it can be matched against this file.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08028d;
  /**
   * Like every field here, this is a constant expression, so it can serve as a case label in a
   * switch over an int. Two labels can never collide, because all values in the class differ.
   */
  public static final int abc_action_bar_item_background_material = 0x7f08028e;
  public static final int abc_btn_borderless_material = 0x7f08028f;
  public static final int abc_btn_check_material = 0x7f080290;
  public static final int abc_btn_check_material_anim = 0x7f080291;
  /**
   * abc_btn_check_to_on_mtrl_000 and _015 take the consecutive values 0x7f080292 and 0x7f080293.
   * The suffixes differ by 15 but the IDs differ by 1, so the digits in a name never give an
   * offset from which a neighbouring ID could be computed.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080292;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080293;
  public static final int abc_btn_colored_material = 0x7f080294;
  public static final int abc_btn_default_mtrl_shape = 0x7f080295;
  public static final int abc_btn_radio_material = 0x7f080296;
  public static final int abc_btn_radio_material_anim = 0x7f080297;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080298;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080299;
  /**
   * In the same way, 00001 and 00012 differ by 11 in the name, but 0x7f08029a and 0x7f08029b
   * differ by 1 in value. Any frame lookup has to name each field.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08029a;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08029b;
  public static final int abc_cab_background_internal_bg = 0x7f08029c;
  public static final int abc_cab_background_top_material = 0x7f08029d;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08029e;
  public static final int abc_control_background_material = 0x7f08029f;
  public static final int abc_dialog_material_background = 0x7f0802a0;
  public static final int abc_edit_text_material = 0x7f0802a1;
  /**
   * Each abc_ic_ name from here on is a separate constant. Nothing in the class groups them, so
   * code that wants the whole icon set must list the fields one by one.
   */
  public static final int abc_ic_ab_back_material = 0x7f0802a2;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0802a3;
  public static final int abc_ic_clear_material = 0x7f0802a4;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0802a5;
  public static final int abc_ic_go_search_api_material = 0x7f0802a6;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0802a7;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0802a8;
  public static final int abc_ic_menu_overflow_material = 0x7f0802a9;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0802aa;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0802ab;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0802ac;
  public static final int abc_ic_search_api_material = 0x7f0802ad;
  public static final int abc_ic_voice_search_api_material = 0x7f0802ae;
  public static final int abc_item_background_holo_dark = 0x7f0802af;
  public static final int abc_item_background_holo_light = 0x7f0802b0;
  public static final int abc_list_divider_material = 0x7f0802b1;
  public static final int abc_list_divider_mtrl_alpha = 0x7f0802b2;
  public static final int abc_list_focused_holo = 0x7f0802b3;
  public static final int abc_list_longpressed_holo = 0x7f0802b4;
  public static final int abc_list_pressed_holo_dark = 0x7f0802b5;
  public static final int abc_list_pressed_holo_light = 0x7f0802b6;
  /**
   * The dark and light transition selectors sit next to each other, at 0x7f0802b7 and 0x7f0802b8.
   * The class does not pick between them by theme, so the caller chooses the field.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0802b7;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f0802b8;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f0802b9;
  public static final int abc_list_selector_disabled_holo_light = 0x7f0802ba;
  public static final int abc_list_selector_holo_dark = 0x7f0802bb;
  public static final int abc_list_selector_holo_light = 0x7f0802bc;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0802bd;
  public static final int abc_popup_background_mtrl_mult = 0x7f0802be;
  public static final int abc_ratingbar_indicator_material = 0x7f0802bf;
  public static final int abc_ratingbar_material = 0x7f0802c0;
  public static final int abc_ratingbar_small_material = 0x7f0802c1;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0802c2;
  /**
   * The _000 and _005 scrubber names again differ by 5 in the suffix, but only by 1 in value, at
   * 0x7f0802c3 and 0x7f0802c4.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0802c3;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0802c4;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0802c5;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0802c6;
  public static final int abc_seekbar_thumb_material = 0x7f0802c7;
  public static final int abc_seekbar_tick_mark_material = 0x7f0802c8;
  public static final int abc_seekbar_track_material = 0x7f0802c9;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f0802ca;
  public static final int abc_spinner_textfield_background_material = 0x7f0802cb;
  /**
   * The full-star and half-star names hold adjacent IDs. Swapping the two references swaps which
   * drawable is loaded, and the compiler flags no error, because both are plain ints.
   */
  public static final int abc_star_black_48dp = 0x7f0802cc;
  public static final int abc_star_half_black_48dp = 0x7f0802cd;
  public static final int abc_switch_thumb_material = 0x7f0802ce;
  public static final int abc_switch_track_mtrl_alpha = 0x7f0802cf;
  public static final int abc_tab_indicator_material = 0x7f0802d0;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0802d1;
  public static final int abc_text_cursor_material = 0x7f0802d2;
  public static final int abc_text_select_handle_left_mtrl = 0x7f0802d3;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f0802d4;
  public static final int abc_text_select_handle_right_mtrl = 0x7f0802d5;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0802d6;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f0802d7;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0802d8;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0802d9;
  public static final int abc_textfield_search_material = 0x7f0802da;
  /**
   * This is an ordinary public constant like the rest, with the value 0x7f0802db, the last in the
   * run of abc_ names.
   */
  public static final int abc_vector_test = 0x7f0802db;
  /**
   * The value jumps here from 0x7f0802db to 0x7f080329, a step of 0x4e (78), where the earlier
   * neighbours stepped by 1. Steps between neighbouring fields are not fixed, so no ID can be
   * derived from its position in the list.
   */
  public static final int bg_lunar_show_selector = 0x7f080329;
  public static final int bg_subscribe_cards_corners = 0x7f080336;
  /**
   * The checked and unchecked states and the two transitions between them hold four consecutive
   * IDs, 0x7f08033b through 0x7f08033e. Each is separate, and picking one says nothing about the
   * others.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08033b;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08033c;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08033d;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08033e;
  public static final int btn_radio_off_mtrl = 0x7f080343;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080344;
  public static final int btn_radio_on_mtrl = 0x7f080345;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080346;
  /**
   * This value stands alone between 0x7f080346 and 0x7f080392, which shows again that the gaps
   * between fields are irregular.
   */
  public static final int discover_festival_icon_line = 0x7f08036b;
  public static final int event_scrollbar = 0x7f080392;
  public static final int event_scrollbar_horizontal = 0x7f080393;
  public static final int event_scrollbar_track = 0x7f080394;
  public static final int event_scrollbar_track_horizontal = 0x7f080395;
  public static final int ic_arrow_down_24dp = 0x7f0803c5;
  public static final int ic_channel_close = 0x7f0803d5;
  public static final int ic_channel_pressed = 0x7f0803d6;
  public static final int ic_cons_rating_sel = 0x7f0803ea;
  public static final int ic_cons_rating_unsel = 0x7f0803eb;
  /**
   * ic_menu_share (0x7f080438), menu_share (0x7f080530) and abc_ic_menu_share_mtrl_alpha
   * (0x7f0802ac) are three different IDs. This class gives no link between them, so each reference
   * must name the intended one.
   */
  public static final int ic_menu_share = 0x7f080438;
  public static final int ic_menu_share_pressed = 0x7f080439;
  /**
   * Each name with an _os6 suffix holds the value one above its base name, as with 0x7f080455 and
   * 0x7f080456 here. The class supplies both numbers and chooses neither.
   */
  public static final int ic_net_error_anim = 0x7f080455;
  public static final int ic_net_error_anim_os6 = 0x7f080456;
  public static final int ic_no_events_anim = 0x7f080458;
  public static final int ic_no_events_anim_os6 = 0x7f080459;
  /**
   * The four today names take 0x7f08048f through 0x7f080492. Names that differ only by _current
   * are still separate IDs.
   */
  public static final int ic_title_today_current = 0x7f08048f;
  public static final int ic_today_background = 0x7f080490;
  public static final int ic_today_background_current = 0x7f080491;
  public static final int ic_today_current = 0x7f080492;
  public static final int icon_create_btn = 0x7f0804be;
  /**
   * icon_no_network and icon_no_network_os6 follow the same plus-one pattern as the other _os6
   * pairs, at 0x7f080503 and 0x7f080504.
   */
  public static final int icon_no_network = 0x7f080503;
  public static final int icon_no_network_os6 = 0x7f080504;
  public static final int icon_today_blank_btn = 0x7f080513;
  public static final int indicator_normal_point = 0x7f08051c;
  public static final int menu_share = 0x7f080530;
  public static final int notification_action_background = 0x7f080538;
  public static final int notification_bg = 0x7f080539;
  public static final int notification_bg_low = 0x7f08053a;
  public static final int notification_bg_low_normal = 0x7f08053b;
  public static final int notification_bg_low_pressed = 0x7f08053c;
  public static final int notification_bg_normal = 0x7f08053d;
  public static final int notification_bg_normal_pressed = 0x7f08053e;
  /**
   * The step from notification_bg_normal_pressed (0x7f08053e) to this field (0x7f080540) is 2, not
   * 1. Even a run that looks contiguous cannot safely be walked by adding one.
   */
  public static final int notification_icon_background = 0x7f080540;
  public static final int notification_template_icon_bg = 0x7f080541;
  public static final int notification_template_icon_low_bg = 0x7f080542;
  public static final int notification_tile_bg = 0x7f080543;
  public static final int notify_panel_notification_icon_bg = 0x7f080544;
  /**
   * From here to torviria_vtoolbar_icon_window_scale_small_rom13_5, 221 names take the 221
   * consecutive values 0x7f080545 through 0x7f080621, with no gap. Inside this run alone, each
   * field is exactly one above the one before it.
   */
  public static final int torviria_about_view_right_arrow = 0x7f080545;
  public static final int torviria_about_view_right_arrow_vos7_0 = 0x7f080546;
  public static final int torviria_anim_fab_rom14_0 = 0x7f080547;
  public static final int torviria_badgedrawable_mark_important_rom13_5 = 0x7f080548;
  public static final int torviria_dialog_background_rom13_5 = 0x7f080549;
  public static final int torviria_dialog_scrollbar_vertical_rom13_5 = 0x7f08054a;
  public static final int torviria_scrollbar_handle_vertical_rom13_0 = 0x7f08054b;
  public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 0x7f08054c;
  public static final int torviria_search_history_icon_close_arrow = 0x7f08054d;
  public static final int torviria_search_history_icon_expand_arrow = 0x7f08054e;
  public static final int torviria_search_history_icon_tag_bg = 0x7f08054f;
  public static final int torviria_search_history_list_delete_small_icon = 0x7f080550;
  public static final int torviria_search_history_title_delete_icon = 0x7f080551;
  public static final int torviria_search_recommend_right_arrow_icon = 0x7f080552;
  /**
   * The sheet exit names come in several suffixed forms (fos14_0, fos15_0, rom14_0, rom15_0,
   * no_color). Each is its own ID, and nothing here selects among them.
   */
  public static final int torviria_sheet_bg_rom14_0 = 0x7f080553;
  public static final int torviria_sheet_exit_fos14_0 = 0x7f080554;
  public static final int torviria_sheet_exit_fos15_0 = 0x7f080555;
  public static final int torviria_sheet_exit_no_color_rom14_0 = 0x7f080556;
  public static final int torviria_sheet_exit_rom14_0 = 0x7f080557;
  public static final int torviria_sheet_exit_rom15_0 = 0x7f080558;
  public static final int torviria_sheet_handle_bar_fos15_0 = 0x7f080559;
  public static final int torviria_sheet_handle_bar_rom14_0 = 0x7f08055a;
  public static final int torviria_toastselctor_bground_rom13_5 = 0x7f08055b;
  public static final int torviria_toastselector_bground_dark_rom13_5 = 0x7f08055c;
  public static final int torviria_toastthumb_background_dark_rom13_5 = 0x7f08055d;
  public static final int torviria_toastthumb_background_light_rom13_5 = 0x7f08055e;
  public static final int torviria_toolbar_icon_back_rom13_5 = 0x7f08055f;
  public static final int torviria_toolbar_icon_left_arrow = 0x7f080560;
  public static final int torviria_toolbar_icon_right_arrow = 0x7f080561;
  public static final int torviria_toolbar_icon_store_rom16_0 = 0x7f080562;
  public static final int torviria_vbannertip_arrow_rom14_0 = 0x7f080563;
  public static final int torviria_vbannertip_close_rom14_0 = 0x7f080564;
  public static final int torviria_vbannertip_scorll_thumb_rom16_0 = 0x7f080565;
  /**
   * The checkbox names come in 13_5 and 14_0 pairs, and each 14_0 value is one above its 13_5
   * partner: 0x7f080566 and 0x7f080567 here, through 0x7f080590 and 0x7f080591. The caller must
   * pick the field that matches its choice.
   */
  public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 0x7f080566;
  public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 0x7f080567;
  public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 0x7f080568;
  public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 0x7f080569;
  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 0x7f08056a;
  public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 0x7f08056b;
  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 0x7f08056c;
  public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 0x7f08056d;
  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 0x7f08056e;
  public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 0x7f08056f;
  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 0x7f080570;
  public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 0x7f080571;
  public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 0x7f080572;
  public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 0x7f080573;
  public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 0x7f080574;
  public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 0x7f080575;
  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 0x7f080576;
  public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 0x7f080577;
  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 0x7f080578;
  public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 0x7f080579;
  public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 0x7f08057a;
  public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 0x7f08057b;
  public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 0x7f08057c;
  public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 0x7f08057d;
  public static final int torviria_vcheckbox_off_normal_light_13_5 = 0x7f08057e;
  public static final int torviria_vcheckbox_off_normal_light_14_0 = 0x7f08057f;
  public static final int torviria_vcheckbox_on_normal_light_13_5 = 0x7f080580;
  public static final int torviria_vcheckbox_on_normal_light_14_0 = 0x7f080581;
  public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 0x7f080582;
  public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 0x7f080583;
  public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 0x7f080584;
  public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 0x7f080585;
  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 0x7f080586;
  public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 0x7f080587;
  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 0x7f080588;
  public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 0x7f080589;
  public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 0x7f08058a;
  public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 0x7f08058b;
  public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 0x7f08058c;
  public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 0x7f08058d;
  public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 0x7f08058e;
  public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 0x7f08058f;
  public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 0x7f080590;
  public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 0x7f080591;
  /**
   * The edit text background and cursor names hold adjacent IDs, 0x7f080592 and 0x7f080593.
   * Because both are plain ints, a mix-up between them compiles without complaint.
   */
  public static final int torviria_vedittext_default_background_rom13_5 = 0x7f080592;
  public static final int torviria_vedittext_default_text_cursor_rom13_5 = 0x7f080593;
  public static final int torviria_vlinearmenu_background_rom13_5 = 0x7f080594;
  public static final int torviria_vlinearmenu_icon_more_rom13_5 = 0x7f080595;
  /**
   * The content and heading arrow names each have rom14_0, rom16_0 and vos7_0 forms with distinct
   * values. Moving a reference between suffixes changes which drawable loads.
   */
  public static final int torviria_vlistitem_badge_background_rom13_0 = 0x7f080596;
  public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 0x7f080597;
  public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 0x7f080598;
  public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0 = 0x7f080599;
  public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0 = 0x7f08059a;
  public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 0x7f08059b;
  public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 0x7f08059c;
  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 0x7f08059d;
  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0 = 0x7f08059e;
  public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 = 0x7f08059f;
  public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 0x7f0805a0;
  /**
   * The arrow names from here through the up arrows mix 13_0, 13_5 and 14_0 suffixes and normal,
   * pressed and plain forms. Every combination shown is a separate constant.
   */
  public static final int torviria_vlistitem_icon_arrow_disable_rom13_0 = 0x7f0805a1;
  public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 0x7f0805a2;
  public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 0x7f0805a3;
  public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0 = 0x7f0805a4;
  public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 0x7f0805a5;
  public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 0x7f0805a6;
  public static final int torviria_vlistitem_icon_arrow_down_rom13_5 = 0x7f0805a7;
  public static final int torviria_vlistitem_icon_arrow_down_rom14_0 = 0x7f0805a8;
  public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 0x7f0805a9;
  public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 0x7f0805aa;
  public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 0x7f0805ab;
  public static final int torviria_vlistitem_icon_arrow_rom13_0 = 0x7f0805ac;
  public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 0x7f0805ad;
  public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 0x7f0805ae;
  public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 0x7f0805af;
  public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 0x7f0805b0;
  public static final int torviria_vlistitem_icon_arrow_up_rom13_5 = 0x7f0805b1;
  public static final int torviria_vlistitem_icon_arrow_up_rom14_0 = 0x7f0805b2;
  public static final int torviria_vlistitem_icon_delete = 0x7f0805b3;
  public static final int torviria_vlistpopupwindow_dot_rom13_0 = 0x7f0805b4;
  public static final int torviria_vlistpopupwindow_popup_background_rom13_0 = 0x7f0805b5;
  public static final int torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0 = 0x7f0805b6;
  /**
   * Four page indicator IDs, 0x7f0805b7 through 0x7f0805ba, cover black and white, each selected
   * and unselected. They are listed black first, then white.
   */
  public static final int torviria_vpageindicator_black_indicator_selected = 0x7f0805b7;
  public static final int torviria_vpageindicator_black_indicator_unselected = 0x7f0805b8;
  public static final int torviria_vpageindicator_white_indicator_selected = 0x7f0805b9;
  public static final int torviria_vpageindicator_white_indicator_unselected = 0x7f0805ba;
  /**
   * The progress names include v17 and change_color forms beside the plain rom13_5 one. Each holds
   * its own value, from 0x7f0805bb to 0x7f0805bf.
   */
  public static final int torviria_vprogress_light_change_color_rom13_5 = 0x7f0805bb;
  public static final int torviria_vprogress_light_drawable_rom12_0 = 0x7f0805bc;
  public static final int torviria_vprogress_light_rom13_5 = 0x7f0805bd;
  public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 0x7f0805be;
  public static final int torviria_vprogress_light_v17_rom13_5 = 0x7f0805bf;
  public static final int torviria_vprogressbar_horizontal_fos14_0 = 0x7f0805c0;
  /**
   * The radio button names here carry only the 13_5 suffix. Code that switches checkbox drawables
   * between 13_5 and 14_0 finds no 14_0 radio constant in this class to switch to.
   */
  public static final int torviria_vradiobutton_light_anim_off_13_5 = 0x7f0805c1;
  public static final int torviria_vradiobutton_light_anim_on_13_5 = 0x7f0805c2;
  public static final int torviria_vradiobutton_off_normal_light_13_5 = 0x7f0805c3;
  public static final int torviria_vradiobutton_on_normal_light_13_5 = 0x7f0805c4;
  public static final int torviria_vsearch_card_check_details_arrow_rom16_0 = 0x7f0805c5;
  public static final int torviria_vsearch_card_copy_icon_rom16_0 = 0x7f0805c6;
  public static final int torviria_vsearch_card_copy_layout_background_rom16_0 = 0x7f0805c7;
  public static final int torviria_vsearch_card_expand_icon_rom16_0 = 0x7f0805c8;
  public static final int torviria_vsearch_card_reference_more_arrow_rom16_0 = 0x7f0805c9;
  public static final int torviria_vsearch_card_rotation_expand_drawable_rom16_0 = 0x7f0805ca;
  /**
   * The search view back icon has rom13_5, rom16_0, vos5_0 and vos6_0 forms, plus a separate
   * vsearchview2 name at 0x7f0805cb. All five are distinct IDs.
   */
  public static final int torviria_vsearchview2_back_icon_rom13_5 = 0x7f0805cb;
  public static final int torviria_vsearchview_2_content_bg_rom13_0 = 0x7f0805cc;
  public static final int torviria_vsearchview_back_icon_rom13_5 = 0x7f0805cd;
  public static final int torviria_vsearchview_back_icon_rom16_0 = 0x7f0805ce;
  public static final int torviria_vsearchview_back_icon_vos5_0 = 0x7f0805cf;
  public static final int torviria_vsearchview_back_icon_vos6_0 = 0x7f0805d0;
  public static final int torviria_vsearchview_icon_clear_dark_rom13_0 = 0x7f0805d1;
  public static final int torviria_vsearchview_icon_clear_light_rom13_0 = 0x7f0805d2;
  public static final int torviria_vsearchview_icon_search_dark_rom13_0 = 0x7f0805d3;
  public static final int torviria_vsearchview_search_indicator_icon_rom13_0 = 0x7f0805d4;
  public static final int torviria_vsearchview_text_cursor_rom13_0 = 0x7f0805d5;
  public static final int torviria_vsearchview_view_icon_search_light_rom13_0 = 0x7f0805d6;
  public static final int torviria_vspinner_tick_rom13_0 = 0x7f0805d7;
  /**
   * The tab layout backgrounds exist in solid and plain forms, each with rom13_0 and vos5_0
   * variants: four distinct values from 0x7f0805d8 to 0x7f0805db.
   */
  public static final int torviria_vtablayout_background_rom13_0 = 0x7f0805d8;
  public static final int torviria_vtablayout_background_solid_rom13_0 = 0x7f0805d9;
  public static final int torviria_vtablayout_background_solid_vos5_0 = 0x7f0805da;
  public static final int torviria_vtablayout_background_vos5_0 = 0x7f0805db;
  public static final int torviria_vtablayout_default_indicator_rom13_0 = 0x7f0805dc;
  public static final int torviria_vtablayout_icon_mask_bg_rom13_0 = 0x7f0805dd;
  /**
   * The tips card close names take 0x7f0805de through 0x7f0805e1 and continue with the rom_15_0
   * form just below.
   */
  public static final int torviria_vtipscard_apply_global_help_guide_close = 0x7f0805de;
  public static final int torviria_vtipscard_help_guide_close = 0x7f0805df;
  public static final int torviria_vtipscard_help_guide_close_rom15_0 = 0x7f0805e0;
  public static final int torviria_vtipscard_help_guide_close_rom16_0 = 0x7f0805e1;
  /**
   * This name differs from torviria_vtipscard_help_guide_close_rom15_0 only by the underscore
   * before 15. It has its own ID, 0x7f0805e2 against 0x7f0805e0. The two are separate entries, so
   * moving a reference from one to the other changes which drawable loads.
   */
  public static final int torviria_vtipscard_help_guide_close_rom_15_0 = 0x7f0805e2;
  public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0 = 0x7f0805e3;
  public static final int torviria_vtipspopupwindow_arrow_left_rom14_0 = 0x7f0805e4;
  public static final int torviria_vtipspopupwindow_arrow_right_rom14_0 = 0x7f0805e5;
  public static final int torviria_vtipspopupwindow_arrow_top_rom14_0 = 0x7f0805e6;
  public static final int torviria_vtipspopupwindow_exit_rom13_5 = 0x7f0805e7;
  public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 0x7f0805e8;
  public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0 = 0x7f0805e9;
  public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0 = 0x7f0805ea;
  public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 0x7f0805eb;
  /**
   * The toolbar icon names from here almost all end in rom13_5 and run consecutively to
   * 0x7f080621. Each icon is reached only by its own field.
   */
  public static final int torviria_vtoolbar_icon_add_rom13_5 = 0x7f0805ec;
  public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 0x7f0805ed;
  public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 0x7f0805ee;
  public static final int torviria_vtoolbar_icon_camera_rom13_5 = 0x7f0805ef;
  public static final int torviria_vtoolbar_icon_choose_rom13_5 = 0x7f0805f0;
  public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 0x7f0805f1;
  public static final int torviria_vtoolbar_icon_columns_rom13_5 = 0x7f0805f2;
  public static final int torviria_vtoolbar_icon_complete_rom13_5 = 0x7f0805f3;
  public static final int torviria_vtoolbar_icon_contact_rom13_5 = 0x7f0805f4;
  public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 0x7f0805f5;
  public static final int torviria_vtoolbar_icon_delete_rom13_5 = 0x7f0805f6;
  public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 0x7f0805f7;
  public static final int torviria_vtoolbar_icon_details_rom13_5 = 0x7f0805f8;
  public static final int torviria_vtoolbar_icon_edit_rom13_5 = 0x7f0805f9;
  public static final int torviria_vtoolbar_icon_email_rom13_5 = 0x7f0805fa;
  public static final int torviria_vtoolbar_icon_export_rom13_5 = 0x7f0805fb;
  public static final int torviria_vtoolbar_icon_filter_rom13_5 = 0x7f0805fc;
  public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 0x7f0805fd;
  public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 0x7f0805fe;
  public static final int torviria_vtoolbar_icon_help_rom13_5 = 0x7f0805ff;
  public static final int torviria_vtoolbar_icon_history_rom13_5 = 0x7f080600;
  public static final int torviria_vtoolbar_icon_home_rom13_5 = 0x7f080601;
  public static final int torviria_vtoolbar_icon_label_rom13_5 = 0x7f080602;
  public static final int torviria_vtoolbar_icon_like_rom13_5 = 0x7f080603;
  public static final int torviria_vtoolbar_icon_list_rom13_5 = 0x7f080604;
  public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 0x7f080605;
  public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 0x7f080606;
  public static final int torviria_vtoolbar_icon_menu_rom13_5 = 0x7f080607;
  public static final int torviria_vtoolbar_icon_message_rom13_5 = 0x7f080608;
  public static final int torviria_vtoolbar_icon_more_rom13_5 = 0x7f080609;
  public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 0x7f08060a;
  public static final int torviria_vtoolbar_icon_next_rom13_5 = 0x7f08060b;
  public static final int torviria_vtoolbar_icon_option_rom13_5 = 0x7f08060c;
  public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 0x7f08060d;
  public static final int torviria_vtoolbar_icon_picture_rom13_5 = 0x7f08060e;
  public static final int torviria_vtoolbar_icon_previous_rom13_5 = 0x7f08060f;
  public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 0x7f080610;
  public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 0x7f080611;
  public static final int torviria_vtoolbar_icon_save_rom13_5 = 0x7f080612;
  public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 0x7f080613;
  public static final int torviria_vtoolbar_icon_scan_rom13_5 = 0x7f080614;
  public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 0x7f080615;
  public static final int torviria_vtoolbar_icon_search_rom13_5 = 0x7f080616;
  public static final int torviria_vtoolbar_icon_settings_rom13_5 = 0x7f080617;
  public static final int torviria_vtoolbar_icon_share_rom13_5 = 0x7f080618;
  public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 0x7f080619;
  public static final int torviria_vtoolbar_icon_sort_rom13_5 = 0x7f08061a;
  public static final int torviria_vtoolbar_icon_timer_rom13_5 = 0x7f08061b;
  public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 0x7f08061c;
  public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 0x7f08061d;
  public static final int torviria_vtoolbar_icon_video_rom13_5 = 0x7f08061e;
  public static final int torviria_vtoolbar_icon_voice_rom13_5 = 0x7f08061f;
  /**
   * The big window-scale icon ends in vos6 and the small one in rom13_5, so matching the two by
   * suffix finds no pair. They hold 0x7f080620 and 0x7f080621.
   */
  public static final int torviria_vtoolbar_icon_window_scale_big_vos6 = 0x7f080620;
  public static final int torviria_vtoolbar_icon_window_scale_small_rom13_5 = 0x7f080621;
  /**
   * This field follows the torviria_ run even though p sorts before t. Declaration order follows
   * the values (0x7f080621, then 0x7f080624), not the names, so a name must be found by search
   * rather than by alphabetical scan.
   */
  public static final int preference_list_divider_material = 0x7f080624;
  public static final int public_festivals_bg = 0x7f080625;
  public static final int search_history_dele_list = 0x7f080630;
  public static final int test_level_drawable = 0x7f080654;
  public static final int tips_card_help_guide_bg = 0x7f080655;
  /**
   * This name holds 0x7f080656, one above tips_card_help_guide_bg at 0x7f080655. The two are
   * different drawables as far as any ID comparison can tell.
   */
  public static final int tips_card_help_guide_bg_rom_15_0 = 0x7f080656;
  /**
   * The value steps from 0x7f080656 to 0x7f080658 here. The dark and light tooltip frames then sit
   * at 0x7f080658 and 0x7f080659.
   */
  public static final int tooltip_frame_dark = 0x7f080658;
  public static final int tooltip_frame_light = 0x7f080659;
  public static final int traditional_festivals_bg = 0x7f08065a;
  /**
   * Dark and light arrow IDs are not a fixed distance apart. vigour_icon_arrow_dark (0x7f080678)
   * and vigour_icon_arrow_light (0x7f08067b) differ by 3, but the disable pair (0x7f080679,
   * 0x7f08067a) differs by 1, so no offset turns one theme's ID into the other's.
   */
  public static final int vigour_icon_arrow_dark = 0x7f080678;
  public static final int vigour_icon_arrow_disable_dark = 0x7f080679;
  public static final int vigour_icon_arrow_disable_light = 0x7f08067a;
  public static final int vigour_icon_arrow_light = 0x7f08067b;
  public static final int vigour_icon_arrow_normal_dark = 0x7f08067c;
  public static final int vigour_icon_arrow_normal_light = 0x7f08067d;
  public static final int vigour_icon_arrow_pressed_dark = 0x7f08067e;
  public static final int vigour_icon_arrow_pressed_light = 0x7f08067f;
  public static final int vigour_icon_edit_clear = 0x7f080680;
  /**
   * The rom16 form holds 0x7f08068a, one above the plain name at 0x7f080689. Each must be
   * referenced directly.
   */
  public static final int vigour_preference_dialog_text_background = 0x7f080689;
  public static final int vigour_preference_dialog_text_background_rom16 = 0x7f08068a;
  public static final int vigour_preference_edit_text_cursor_background = 0x7f08068b;
  public static final int vigour_preference_unround_bg_light = 0x7f08068c;
  /**
   * This holds the largest value in the class, 0x7f08068d. Every value has a top byte of 0x7f, so
   * each is positive as a signed int, and comparing or sorting them as ints gives the same order
   * as the declarations.
   */
  public static final int vigour_preference_unround_bg_selected_light = 0x7f08068d;

  /**
   * The private constructor replaces the implicit public one, so new R$drawable() compiles only
   * inside this class. Combined with the final modifier, no instance or subclass can be created
   * from other code.
   */
  private R$drawable() {}
}
