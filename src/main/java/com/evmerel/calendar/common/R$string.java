/*
 * Groups named int values as static fields of a class that cannot be instantiated, so all use goes
 * through the class name. Most fields get their value in their declaration, which makes each a
 * compile-time constant that Java copies into any code reading it. Twenty-two fields are blank
 * finals whose values come from the static block at the end, so a read of one of them loads this
 * class and runs that block first. Across all fields, static-block ones included, values rise
 * strictly in declaration order, so no two fields here share a value.
 */
package com.evmerel.calendar.common;

/**
 * Being final, the class cannot be subclassed, so no subclass can hide these fields with fields of
 * the same name; with the private constructor below it carries no instance state at all.
 */
public final class R$string {
    /**
     * Holds the lowest value in the class, 2131689484; the rising order from here down is kept
     * only by the chosen numbers and nothing in Java checks it, so an edited value can break it
     * silently.
     */
    public static final int MaxLength = 2131689484;
    /**
     * This field and the 26 after it run in steps of one, from 2131689512 to 2131689538: 27
     * fields, and last minus first is 26.
     */
    public static final int abc_action_bar_home_description = 2131689512;
    public static final int abc_action_bar_up_description = 2131689513;
    public static final int abc_action_menu_overflow_description = 2131689514;
    public static final int abc_action_mode_done = 2131689515;
    public static final int abc_activity_chooser_view_see_all = 2131689516;
    public static final int abc_activitychooserview_choose_application = 2131689517;
    public static final int abc_capital_off = 2131689518;
    public static final int abc_capital_on = 2131689519;
    public static final int abc_menu_alt_shortcut_label = 2131689520;
    public static final int abc_menu_ctrl_shortcut_label = 2131689521;
    public static final int abc_menu_delete_shortcut_label = 2131689522;
    public static final int abc_menu_enter_shortcut_label = 2131689523;
    public static final int abc_menu_function_shortcut_label = 2131689524;
    public static final int abc_menu_meta_shortcut_label = 2131689525;
    public static final int abc_menu_shift_shortcut_label = 2131689526;
    public static final int abc_menu_space_shortcut_label = 2131689527;
    public static final int abc_menu_sym_shortcut_label = 2131689528;
    public static final int abc_prepend_shortcut_label = 2131689529;
    public static final int abc_search_hint = 2131689530;
    public static final int abc_searchview_description_clear = 2131689531;
    public static final int abc_searchview_description_query = 2131689532;
    public static final int abc_searchview_description_search = 2131689533;
    public static final int abc_searchview_description_submit = 2131689534;
    public static final int abc_searchview_description_voice = 2131689535;
    public static final int abc_shareactionprovider_share_with = 2131689536;
    public static final int abc_shareactionprovider_share_with_application = 2131689537;
    public static final int abc_toolbar_collapse_description = 2131689538;
    /**
     * The jump from 2131689538 just above to 2131689542 here shows that values need only rise, not
     * be consecutive; nothing in the class relies on an unbroken run.
     */
    public static final int about_privacy_update_notice = 2131689542;
    public static final int about_tag_str = 2131689543;
    public static final int app_name = 2131689685;
    /**
     * First blank final: it has no initializer, so Java requires the static block to assign it
     * exactly once, and it receives 2131689710, which falls between app_name's 2131689685 and
     * contacts_permission's 2131689848 and keeps the order.
     */
    public static final int autumnal_equinox;
    public static final int contacts_permission = 2131689848;
    public static final int copy = 2131689853;
    /**
     * Because its value is not set by a constant expression in the declaration, this field is not
     * a constant variable: it cannot appear as a switch case label or an annotation element value,
     * and each read fetches it at run time.
     */
    public static final int day_notranslate;
    public static final int dialog_btn_cancel = 2131690052;
    public static final int dialog_btn_setnet = 2131690055;
    public static final int dialog_connect_network_prompt = 2131690056;
    public static final int discard_label = 2131690076;
    public static final int discover_share_content = 2131690093;
    public static final int discover_share_daily_text = 2131690094;
    public static final int discover_share_today_history = 2131690095;
    public static final int discover_share_vivo_text = 2131690096;
    public static final int discover_weather_card_title_summery = 2131690098;
    public static final int discover_weather_status = 2131690099;
    /**
     * These three blank finals get 2131690108, 2131690109 and 2131690112 in the static block,
     * skipping 2131690110 and 2131690111, which no field here holds.
     */
    public static final int download_complete;
    public static final int download_complete_demestic;
    public static final int downloading;
    public static final int expand_button_title = 2131690170;
    /**
     * Set to 2131690177 in the static block while farther_day_desc holds 2131690178 inline, so two
     * adjacent values are stored differently: code reading the description gets a copied literal,
     * code reading this field goes through the class.
     */
    public static final int farther_day;
    public static final int farther_day_desc = 2131690178;
    public static final int guide_tips_title_discovery = 2131690241;
    public static final int harvest_festival_long = 2131690243;
    public static final int harvest_festival_long_desc = 2131690244;
    /**
     * Completes a run of three with the two fields above: 2131690243 and 2131690244 inline, then
     * 2131690245 from the static block.
     */
    public static final int harvest_festival_short;
    public static final int i_know = 2131690269;
    public static final int indeterminate_acc_def_desc = 2131690291;
    public static final int juy_7th_day_long = 2131690307;
    public static final int juy_7th_day_short = 2131690308;
    /**
     * Assigned 2131690317 in the static block, between juy_7th_day_short's 2131690308 above and
     * list_item_have_new_message's 2131690325 below.
     */
    public static final int leap_month;
    public static final int list_item_have_new_message = 2131690325;
    /**
     * This field and mother_day are both set in the static block, to 2131690405 and 2131690417;
     * mother_day is followed by mother_day_desc at 2131690418, set inline.
     */
    public static final int month_notranslate;
    public static final int mother_day;
    public static final int mother_day_desc = 2131690418;
    public static final int national_memorial_day_desc = 2131690425;
    public static final int national_memorial_day_long = 2131690426;
    /**
     * Assigned 2131690427, one more than national_memorial_day_long just above and four less than
     * net_util_net_error below.
     */
    public static final int national_memorial_day_short;
    public static final int net_util_net_error = 2131690431;
    public static final int net_util_not_connet_net = 2131690433;
    public static final int no_bundle_data = 2131690449;
    public static final int no_network = 2131690462;
    public static final int not_set = 2131690472;
    /**
     * This field opens the longest run of consecutive values in the class: it and the 69 after it
     * cover 2131690495 through 2131690564, each one above the previous.
     */
    public static final int origin_privacy_dialog_radio_button_name_rom13_5 = 2131690495;
    public static final int torviria_accessibility_button_name = 2131690496;
    public static final int torviria_accessibility_download_complete = 2131690497;
    public static final int torviria_accessibility_download_pause_talkback = 2131690498;
    public static final int torviria_accessibility_download_resume_talkback = 2131690499;
    public static final int torviria_accessibility_download_state = 2131690500;
    public static final int torviria_accessibility_downloading = 2131690501;
    public static final int torviria_accessibility_selection_select_state = 2131690502;
    public static final int torviria_accessibility_selection_select_talkback = 2131690503;
    public static final int torviria_accessibility_selection_switch_talkback = 2131690504;
    public static final int torviria_accessibility_selection_unselect = 2131690505;
    public static final int torviria_accessibility_selection_unselect_state = 2131690506;
    public static final int torviria_checkbox_accessibility_all_selected_rom13_0 = 2131690507;
    public static final int torviria_checkbox_accessibility_part_rom13_0 = 2131690508;
    public static final int torviria_page_indicator_accessibility_click = 2131690509;
    public static final int torviria_page_indicator_accessibility_name = 2131690510;
    public static final int torviria_search_history_close = 2131690511;
    public static final int torviria_search_history_delete = 2131690512;
    public static final int torviria_search_history_delete_all = 2131690513;
    public static final int torviria_search_history_open = 2131690514;
    public static final int torviria_search_recommend_more = 2131690515;
    public static final int torviria_sheet_behaviors_rom14_0 = 2131690516;
    public static final int torviria_sheet_collapse_state_rom14_0 = 2131690517;
    public static final int torviria_sheet_drag_view_roledescription_rom14_0 = 2131690518;
    public static final int torviria_sheet_expand_state_rom14_0 = 2131690519;
    public static final int torviria_sheet_half_expand_state_rom14_0 = 2131690520;
    public static final int torviria_sheet_state_change_to_collapse_rom14_0 = 2131690521;
    public static final int torviria_sheet_state_change_to_expan_rom14_0 = 2131690522;
    public static final int torviria_sheet_state_change_to_half_expan_rom14_0 = 2131690523;
    public static final int torviria_timepicker_classname = 2131690524;
    public static final int torviria_timepicker_geli_word = 2131690525;
    public static final int torviria_timepicker_lunar_word = 2131690526;
    public static final int torviria_timepicker_per_day = 2131690527;
    public static final int torviria_timepicker_per_hour = 2131690528;
    public static final int torviria_timepicker_per_leapmonth = 2131690529;
    public static final int torviria_timepicker_per_min = 2131690530;
    public static final int torviria_timepicker_per_month = 2131690531;
    public static final int torviria_timepicker_per_year = 2131690532;
    public static final int torviria_timepicker_selected = 2131690533;
    public static final int torviria_timepicker_unselected = 2131690534;
    public static final int torviria_vbadgedrawable_max_number_suffix_rom14_0 = 2131690535;
    public static final int torviria_vcoordinatorlayout_behavior_bottomsheet_rom14_0 = 2131690536;
    public static final int torviria_vcoordinatorlayout_behavior_scrollingview_parent_rom14_0 = 2131690537;
    public static final int torviria_vcoordinatorlayout_behavior_vappbarlayout_rom14_0 = 2131690538;
    public static final int torviria_vindex_role_description_rom13_5 = 2131690539;
    public static final int torviria_vindex_selected = 2131690540;
    public static final int torviria_vindex_selected_special_symbols = 2131690541;
    public static final int torviria_vsearch_card_check_all_rom16_0 = 2131690542;
    public static final int torviria_vsearch_card_collapse_text_rom16_0 = 2131690543;
    public static final int torviria_vsearch_card_copy_error_prompt_text_rom16_0 = 2131690544;
    public static final int torviria_vsearch_card_copy_finish_prompt_text_rom16_0 = 2131690545;
    public static final int torviria_vsearch_card_error_prompt_text_rom16_0 = 2131690546;
    public static final int torviria_vsearch_card_error_retry_text_rom16_0 = 2131690547;
    public static final int torviria_vsearch_card_expand_text_rom16_0 = 2131690548;
    public static final int torviria_vsearch_card_matching_rom16_0 = 2131690549;
    public static final int torviria_vsearch_card_no_results_prompt_rom16_0 = 2131690550;
    public static final int torviria_vsearch_card_searching_text_rom16_0 = 2131690551;
    public static final int torviria_vsearch_copy_text_rom16_0 = 2131690552;
    public static final int torviria_vsearch_reference_more_rom16_0 = 2131690553;
    public static final int torviria_vsearch_reference_more_v2_rom16_0 = 2131690554;
    public static final int torviria_vsearch_reference_title_rom16_0 = 2131690555;
    public static final int torviria_vsearchview_accessibility_edit_rom13_0 = 2131690556;
    public static final int torviria_vsearchview_accessibility_empty_rom13_0 = 2131690557;
    public static final int torviria_vtablayout_item_long_click = 2131690558;
    public static final int torviria_vtablayout_item_select = 2131690559;
    public static final int torviria_vtablayout_item_unselect = 2131690560;
    public static final int torviria_vtimepicker_select = 2131690561;
    public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 2131690562;
    public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 2131690563;
    public static final int torviria_vtoolbar_accessibility_more_rom14_0 = 2131690564;
    public static final int permission_retain_setting_tip = 2131690605;
    public static final int preference_copied = 2131690619;
    /**
     * Assigned 2131690654 in the static block, filling the space between preference_copied's
     * 2131690619 and request_calendar_permission_message's 2131690732.
     */
    public static final int prepare_share_message;
    public static final int request_calendar_permission_message = 2131690732;
    public static final int request_permission = 2131690733;
    public static final int retry = 2131690738;
    /**
     * Assigned 2131690746 in the static block, between retry's 2131690738 and search_menu_title's
     * 2131690781.
     */
    public static final int sanfu;
    public static final int search_menu_title = 2131690781;
    public static final int selected = 2131690799;
    public static final int sept_18th_day_long = 2131690814;
    public static final int sept_18th_day_short = 2131690815;
    public static final int set_permission = 2131690846;
    /**
     * This field and the two after it are blank finals assigned 2131690853, 2131690862 and
     * 2131690881 in that order in the static block; spring_eve_desc then continues with 2131690882
     * inline.
     */
    public static final int shared;
    public static final int shujiu;
    public static final int spring_eve;
    public static final int spring_eve_desc = 2131690882;
    public static final int status_bar_notification_info_overflow = 2131690885;
    /**
     * Assigned 2131690890 in the static block, one below storage_permission's inline 2131690891.
     */
    public static final int storage_mode_unavailable;
    public static final int storage_permission = 2131690891;
    /**
     * From here through str_zhongyuanjie values climb by one except for three skipped numbers,
     * 2131690898, 2131690922 and 2131690946, which no field in the class holds.
     */
    public static final int str_ao_men_hui_gui = 2131690894;
    public static final int str_bailu = 2131690895;
    public static final int str_beifangxiaonian = 2131690896;
    public static final int str_chang_jing_hu = 2131690897;
    public static final int str_chongyangjie = 2131690899;
    public static final int str_chunfen = 2131690900;
    public static final int str_chunjie = 2131690901;
    public static final int str_chushu = 2131690902;
    public static final int str_chuxi = 2131690903;
    public static final int str_consumer_rights_day = 2131690904;
    public static final int str_dahan = 2131690905;
    public static final int str_dashu = 2131690906;
    public static final int str_daxue = 2131690907;
    public static final int str_di_qiu_ri = 2131690908;
    public static final int str_dongzhi = 2131690909;
    public static final int str_dragon_head_day = 2131690910;
    public static final int str_duanwujie = 2131690911;
    public static final int str_ertongjie = 2131690912;
    public static final int str_fengshoujie = 2131690913;
    public static final int str_funvjie = 2131690914;
    public static final int str_fuqinjie = 2131690915;
    public static final int str_ganenjie = 2131690916;
    public static final int str_gongjiri = 2131690917;
    public static final int str_guoqingjie = 2131690918;
    public static final int str_guyu = 2131690919;
    public static final int str_hanlu = 2131690920;
    public static final int str_huan_jing_ri = 2131690921;
    public static final int str_jiandangjie = 2131690923;
    public static final int str_jianjunjie = 2131690924;
    public static final int str_jiaoshijie = 2131690925;
    public static final int str_jingzhe = 2131690926;
    public static final int str_july_7th_day = 2131690927;
    public static final int str_kang_mei_yuan_chao_ri = 2131690928;
    public static final int str_labajie = 2131690929;
    public static final int str_laodongjie = 2131690930;
    public static final int str_lichun = 2131690931;
    public static final int str_lidong = 2131690932;
    public static final int str_lie_shi_ji_nin_ri = 2131690933;
    public static final int str_liqiu = 2131690934;
    public static final int str_lixia = 2131690935;
    public static final int str_mangzhong = 2131690936;
    public static final int str_muqinjie = 2131690937;
    public static final int str_nanfangxiaonian = 2131690938;
    public static final int str_pinganye = 2131690939;
    public static final int str_police_day = 2131690940;
    public static final int str_qingming = 2131690941;
    public static final int str_qingnianjie = 2131690942;
    public static final int str_qingrenjie = 2131690943;
    public static final int str_qiufen = 2131690944;
    public static final int str_qixijie = 2131690945;
    public static final int str_ri_ben_tou_xiang_ri = 2131690947;
    public static final int str_san_fu_chu_fu = 2131690948;
    public static final int str_san_fu_mo_fu = 2131690949;
    public static final int str_san_fu_out_fu = 2131690950;
    public static final int str_san_fu_zhong_fu = 2131690951;
    public static final int str_september_18th_day = 2131690952;
    public static final int str_shengdanjie = 2131690953;
    public static final int str_shengliri = 2131690954;
    /**
     * The nine str_shu_jiu fields hold nine consecutive values, 2131690955 through 2131690963, in
     * the order of the digits in their names.
     */
    public static final int str_shu_jiu_1_9 = 2131690955;
    public static final int str_shu_jiu_2_9 = 2131690956;
    public static final int str_shu_jiu_3_9 = 2131690957;
    public static final int str_shu_jiu_4_9 = 2131690958;
    public static final int str_shu_jiu_5_9 = 2131690959;
    public static final int str_shu_jiu_6_9 = 2131690960;
    public static final int str_shu_jiu_7_9 = 2131690961;
    public static final int str_shu_jiu_8_9 = 2131690962;
    public static final int str_shu_jiu_9_9 = 2131690963;
    public static final int str_shuangjiang = 2131690964;
    public static final int str_tai_wan_guang_fu_ri = 2131690965;
    public static final int str_wanshengye = 2131690966;
    public static final int str_xiang_gang_hui_gui = 2131690967;
    public static final int str_xiaohan = 2131690968;
    public static final int str_xiaoman = 2131690969;
    public static final int str_xiaoshu = 2131690970;
    public static final int str_xiaoxue = 2131690971;
    public static final int str_xiazhi = 2131690972;
    public static final int str_yuandan = 2131690973;
    public static final int str_yuanxiaojie = 2131690974;
    public static final int str_yurenjie = 2131690975;
    public static final int str_yushui = 2131690976;
    public static final int str_zhishujie = 2131690977;
    public static final int str_zhongqiujie = 2131690978;
    public static final int str_zhongyuanjie = 2131690979;
    public static final int summary_collapsed_preference_list = 2131690987;
    public static final int talk_back_new = 2131691055;
    /**
     * Set in the static block to 2131691067, between talk_back_new's 2131691055 and
     * talk_back_sogou's 2131691073, so the rising order holds even though the value is not written
     * on this line.
     */
    public static final int talk_back_select;
    public static final int talk_back_sogou = 2131691073;
    /**
     * This field and the two after it are blank finals assigned 2131691083, 2131691084 and
     * 2131691092 in the static block; thanks_giving_day_desc then follows with 2131691093 inline.
     */
    public static final int talk_back_today;
    public static final int talk_back_toggle;
    public static final int thanks_giving_day;
    public static final int thanks_giving_day_desc = 2131691093;
    public static final int to_set_permission = 2131691126;
    public static final int today_btn_text = 2131691130;
    public static final int unselected = 2131691148;
    public static final int v7_preference_off = 2131691158;
    public static final int v7_preference_on = 2131691159;
    public static final int values_xx = 2131691161;
    /**
     * Holds the highest value in the class, 2131691324, assigned in the static block and 163 above
     * values_xx's 2131691161.
     */
    public static final int year_notranslate;

    /**
     * Private and empty, so no code outside the class can create an instance; the fields are
     * reached only through the class itself.
     */
    private R$string() {
    }

    static {
        // Runs once when the class is initialized, which happens before the first read of any
        // field assigned here; reads of fields with inline values do not trigger it, since those
        // values are already copied into the reading code. Assignments follow declaration order,
        // one per blank final.
        autumnal_equinox = 2131689710;
        day_notranslate = 2131689966;
        download_complete = 2131690108;
        download_complete_demestic = 2131690109;
        downloading = 2131690112;
        farther_day = 2131690177;
        harvest_festival_short = 2131690245;
        leap_month = 2131690317;
        month_notranslate = 2131690405;
        mother_day = 2131690417;
        national_memorial_day_short = 2131690427;
        prepare_share_message = 2131690654;
        sanfu = 2131690746;
        shared = 2131690853;
        shujiu = 2131690862;
        spring_eve = 2131690881;
        storage_mode_unavailable = 2131690890;
        talk_back_select = 2131691067;
        talk_back_today = 2131691083;
        talk_back_toggle = 2131691084;
        thanks_giving_day = 2131691092;
        // After this last assignment every blank final is definitely assigned; leaving any of them
        // out, or assigning one twice, makes the class fail to compile.
        year_notranslate = 2131691324;
    }
}
