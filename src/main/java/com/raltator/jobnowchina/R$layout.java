/*
 * Maps each layout name to a fixed int identifier through public static final int fields, with no
 * methods and no mutable state. The values start at 2130968576 and rise by exactly one per field
 * down to 2130968881, so the 306 identifiers are all distinct and each equals the first value plus
 * the field's zero-based position in the list. The names run in ascending character-code order
 * rather than dictionary order, which explains placements that look odd at first sight. Every
 * field is a compile-time constant, so any class that reads one takes a copy of its value when
 * that class is compiled, and a number changed here reaches it only after it is rebuilt as well.
 */
package com.raltator.jobnowchina;

/**
 * Declared final, so no subclass can add entries or hide these fields; every member is static and
 * is read through the class name alone.
 */
public final class R$layout {
    /**
     * Base of the range: every later field's value is this number plus its offset, so the next
     * line at offset 1 holds 2130968577.
     */
    public static final int abc_action_bar_decor = 2130968576;
    public static final int abc_action_bar_decor_include = 2130968577;
    public static final int abc_action_bar_decor_overlay = 2130968578;
    public static final int abc_action_bar_home = 2130968579;
    public static final int abc_action_bar_tab = 2130968580;
    public static final int abc_action_bar_tabbar = 2130968581;
    public static final int abc_action_bar_title_item = 2130968582;
    public static final int abc_action_bar_view_list_nav_layout = 2130968583;
    public static final int abc_action_menu_item_layout = 2130968584;
    public static final int abc_action_menu_layout = 2130968585;
    public static final int abc_action_mode_bar = 2130968586;
    public static final int abc_action_mode_close_item = 2130968587;
    public static final int abc_activity_chooser_view = 2130968588;
    public static final int abc_activity_chooser_view_include = 2130968589;
    public static final int abc_activity_chooser_view_list_item = 2130968590;
    public static final int abc_expanded_menu_layout = 2130968591;
    public static final int abc_list_menu_item_checkbox = 2130968592;
    public static final int abc_list_menu_item_icon = 2130968593;
    public static final int abc_list_menu_item_layout = 2130968594;
    public static final int abc_list_menu_item_radio = 2130968595;
    public static final int abc_popup_menu_item_layout = 2130968596;
    public static final int abc_search_dropdown_item_icons_2line = 2130968597;
    public static final int abc_search_view = 2130968598;
    /**
     * First activity_ entry; the 23 abc_ fields above it take offsets 0 to 22, so its value is
     * 2130968576 + 23 = 2130968599.
     */
    public static final int activity_about = 2130968599;
    public static final int activity_add_info_common = 2130968600;
    public static final int activity_add_parttime_job = 2130968601;
    public static final int activity_aducation = 2130968602;
    public static final int activity_auth_intro = 2130968603;
    public static final int activity_auth_opt = 2130968604;
    public static final int activity_auth_person = 2130968605;
    public static final int activity_auth_status = 2130968606;
    public static final int activity_base = 2130968607;
    public static final int activity_bind_card = 2130968608;
    public static final int activity_bind_card_basic = 2130968609;
    public static final int activity_bind_sucess = 2130968610;
    public static final int activity_captcha = 2130968611;
    public static final int activity_card_captch = 2130968612;
    public static final int activity_card_info = 2130968613;
    public static final int activity_card_input = 2130968614;
    public static final int activity_card_manager = 2130968615;
    public static final int activity_chat = 2130968616;
    public static final int activity_chat_detail = 2130968617;
    public static final int activity_close_job = 2130968618;
    public static final int activity_comany_detail = 2130968619;
    public static final int activity_communicaton_list = 2130968620;
    public static final int activity_complete_company_info = 2130968621;
    public static final int activity_complete_personal_info = 2130968622;
    public static final int activity_customer_tag = 2130968623;
    public static final int activity_deposit_manage = 2130968624;
    public static final int activity_edit_group_notice = 2130968625;
    public static final int activity_edit_resume = 2130968626;
    public static final int activity_edit_resume_intent = 2130968627;
    public static final int activity_enrolled = 2130968628;
    public static final int activity_favorite_detail = 2130968629;
    public static final int activity_favorites = 2130968630;
    public static final int activity_feedback = 2130968631;
    public static final int activity_fillin = 2130968632;
    public static final int activity_findtrant_step_one = 2130968633;
    public static final int activity_fragment = 2130968634;
    public static final int activity_freeze_fund = 2130968635;
    public static final int activity_group_member = 2130968636;
    public static final int activity_group_notice = 2130968637;
    /**
     * Worked check of the offset rule: 62 fields precede this one, and 2130968576 + 62 =
     * 2130968638.
     */
    public static final int activity_home = 2130968638;
    public static final int activity_home_loc_select = 2130968639;
    public static final int activity_homelist_filter = 2130968640;
    public static final int activity_identity = 2130968641;
    public static final int activity_illegal = 2130968642;
    public static final int activity_illegal_detail = 2130968643;
    public static final int activity_imagedetail = 2130968644;
    public static final int activity_input_for_result = 2130968645;
    public static final int activity_input_login_pwd = 2130968646;
    public static final int activity_intent_add_address = 2130968647;
    public static final int activity_interact_job_list = 2130968648;
    public static final int activity_invite_setting = 2130968649;
    public static final int activity_job_exp = 2130968650;
    public static final int activity_job_hunter_list = 2130968651;
    public static final int activity_job_intent = 2130968652;
    /**
     * Placed right after activity_job_intent because a name that extends another sorts after it.
     * It still comes before activity_job_list because the names first differ at 'i' versus 'l'.
     */
    public static final int activity_job_intent2 = 2130968653;
    public static final int activity_job_list = 2130968654;
    public static final int activity_job_manager = 2130968655;
    public static final int activity_job_setting = 2130968656;
    public static final int activity_job_verify = 2130968657;
    /**
     * activity_jobin follows every activity_job_ name because '_' (code 95) sorts before 'i' (code
     * 105).
     */
    public static final int activity_jobin = 2130968658;
    public static final int activity_jobin_detail = 2130968659;
    public static final int activity_joblist_for_invite = 2130968660;
    public static final int activity_launch = 2130968661;
    public static final int activity_leave_msg = 2130968662;
    public static final int activity_location_search = 2130968663;
    /**
     * Offset 88: 2130968576 + 88 = 2130968664, one more than activity_location_search above it.
     */
    public static final int activity_main = 2130968664;
    public static final int activity_mall = 2130968665;
    public static final int activity_map = 2130968666;
    public static final int activity_media_recorder = 2130968667;
    public static final int activity_message_home = 2130968668;
    public static final int activity_modify_login_pwd = 2130968669;
    public static final int activity_modify_password = 2130968670;
    public static final int activity_my_invitations = 2130968671;
    public static final int activity_my_resume = 2130968672;
    public static final int activity_net_parttime_job_detail = 2130968673;
    public static final int activity_new_friend = 2130968674;
    public static final int activity_notice_setting = 2130968675;
    public static final int activity_opt_upload = 2130968676;
    public static final int activity_password = 2130968677;
    public static final int activity_pay_deposit = 2130968678;
    public static final int activity_pay_deposit_pwd = 2130968679;
    public static final int activity_pay_mode = 2130968680;
    public static final int activity_person_chat_detail = 2130968681;
    public static final int activity_person_detail = 2130968682;
    public static final int activity_person_eva = 2130968683;
    public static final int activity_person_library = 2130968684;
    public static final int activity_personal_center = 2130968685;
    public static final int activity_phone_login = 2130968686;
    public static final int activity_post_job_success = 2130968687;
    public static final int activity_post_net_parttime_job = 2130968688;
    public static final int activity_post_quick_job = 2130968689;
    public static final int activity_post_succ = 2130968690;
    public static final int activity_postjob_list = 2130968691;
    public static final int activity_privacy = 2130968692;
    public static final int activity_privacy_jobexp_setting = 2130968693;
    public static final int activity_privacy_setting = 2130968694;
    public static final int activity_qcloud = 2130968695;
    public static final int activity_quick = 2130968696;
    public static final int activity_quick_job_detail = 2130968697;
    /**
     * Comes before activity_recharge because the two names first differ at 'e' versus 'g'.
     * Spellings are kept exactly as they stand, since other code refers to fields by these exact
     * names, and renaming one means changing every reference to it.
     */
    public static final int activity_rechare_pwd = 2130968698;
    public static final int activity_recharge = 2130968699;
    public static final int activity_recharge_sucess = 2130968700;
    public static final int activity_recommend_jobs = 2130968701;
    public static final int activity_recommend_list = 2130968702;
    public static final int activity_recommend_persons = 2130968703;
    public static final int activity_recommend_setting = 2130968704;
    public static final int activity_register = 2130968705;
    public static final int activity_register_success = 2130968706;
    public static final int activity_resume_intent_list = 2130968707;
    public static final int activity_retrieve_password = 2130968708;
    public static final int activity_retrive_verify = 2130968709;
    public static final int activity_score = 2130968710;
    public static final int activity_score_rule = 2130968711;
    public static final int activity_search_list = 2130968712;
    public static final int activity_select_loc_address = 2130968713;
    /**
     * Sorts before activity_setting because the names first differ at '_' versus 't', and '_' has
     * the lower code.
     */
    public static final int activity_set_trans_pwd = 2130968714;
    public static final int activity_setting = 2130968715;
    public static final int activity_signin_job = 2130968716;
    /**
     * Offset 141 from the base: 2130968576 + 141 = 2130968717.
     */
    public static final int activity_splash = 2130968717;
    public static final int activity_staff_manager = 2130968718;
    public static final int activity_state = 2130968719;
    public static final int activity_tag = 2130968720;
    public static final int activity_take_vedio_introduce = 2130968721;
    public static final int activity_term = 2130968722;
    public static final int activity_transaction_detail = 2130968723;
    public static final int activity_transaction_list = 2130968724;
    public static final int activity_transpwd = 2130968725;
    public static final int activity_trant_captcha = 2130968726;
    public static final int activity_uploadimage_detail = 2130968727;
    public static final int activity_video_player = 2130968728;
    public static final int activity_wallet = 2130968729;
    public static final int activity_withdraw = 2130968730;
    public static final int activity_withdraw_sucess = 2130968731;
    public static final int activity_workmessage_list = 2130968732;
    /**
     * First adapter_ entry; 23 abc_ and 134 activity_ fields precede it, so its offset is 157 and
     * its value is 2130968576 + 157 = 2130968733.
     */
    public static final int adapter_auth_status = 2130968733;
    public static final int adapter_car_list = 2130968734;
    public static final int adapter_card_manager = 2130968735;
    public static final int adapter_enrolled_item = 2130968736;
    public static final int adapter_grid_dialog = 2130968737;
    public static final int adapter_job = 2130968738;
    public static final int adapter_job_intent = 2130968739;
    public static final int adapter_jobin = 2130968740;
    public static final int adapter_jobintent = 2130968741;
    public static final int adapter_pay_mode = 2130968742;
    public static final int adapter_person = 2130968743;
    public static final int adapter_search_history = 2130968744;
    public static final int adapter_stateview = 2130968745;
    public static final int adapter_tagview = 2130968746;
    /**
     * Offset 171, which is 157 plus the 14 adapter_ fields above it.
     */
    public static final int city_heander_section = 2130968747;
    public static final int city_list_item = 2130968748;
    /**
     * Offset 173, after the two city_ entries.
     */
    public static final int dialog_checkcode = 2130968749;
    public static final int dialog_first_post_job = 2130968750;
    public static final int dialog_jobintent = 2130968751;
    /**
     * First fragment_ entry at offset 176, following three dialog_ entries.
     */
    public static final int fragment_agreement = 2130968752;
    public static final int fragment_app_entry = 2130968753;
    public static final int fragment_close_sucess = 2130968754;
    public static final int fragment_home_list = 2130968755;
    public static final int fragment_home_map_person = 2130968756;
    public static final int fragment_home_op_menu = 2130968757;
    public static final int fragment_home_personal = 2130968758;
    public static final int fragment_input_password = 2130968759;
    public static final int fragment_job_platforms = 2130968760;
    public static final int fragment_job_tab = 2130968761;
    public static final int fragment_photo = 2130968762;
    public static final int fragment_search = 2130968763;
    /**
     * Lands after every fragment_ name because at the sixth character 'n' has a higher code than
     * 'm'; its offset is 188, giving 2130968764.
     */
    public static final int fragnebt_home_intent_list = 2130968764;
    /**
     * Offset 189, the first value after the 13 fragment_ and fragnebt_ entries.
     */
    public static final int listview_footer = 2130968765;
    public static final int listview_header = 2130968766;
    public static final int my_car_cluster_view = 2130968767;
    public static final int pull_to_refresh_head = 2130968768;
    /**
     * Offset 193, giving 2130968769, the last value before the view_ block starts.
     */
    public static final int support_simple_spinner_dropdown_item = 2130968769;
    /**
     * First view_ entry at offset 194, which is 2130968770.
     */
    public static final int view_action_title_bar = 2130968770;
    public static final int view_auth_stepone = 2130968771;
    public static final int view_auth_suc = 2130968772;
    public static final int view_badge_text = 2130968773;
    public static final int view_batch_pay_dialog = 2130968774;
    public static final int view_chat_favorite_item_left = 2130968775;
    public static final int view_chat_favorite_item_right = 2130968776;
    public static final int view_chat_image_item_left = 2130968777;
    public static final int view_chat_image_item_right = 2130968778;
    public static final int view_chat_item_left = 2130968779;
    public static final int view_chat_item_right = 2130968780;
    public static final int view_circle_avater = 2130968781;
    public static final int view_city_location = 2130968782;
    public static final int view_common_dialog = 2130968783;
    public static final int view_communication_header = 2130968784;
    public static final int view_day_wheel_dialog = 2130968785;
    public static final int view_duration_wheel_dialog = 2130968786;
    /**
     * Sorts before view_editext_input_item because '_' has a lower code than 'e' at the point
     * where the names first differ.
     */
    public static final int view_edit_notcie = 2130968787;
    public static final int view_edit_resume_intent_item = 2130968788;
    public static final int view_editext_input_item = 2130968789;
    public static final int view_edu_cert = 2130968790;
    public static final int view_edu_exp = 2130968791;
    public static final int view_empty_cer = 2130968792;
    public static final int view_empty_edu = 2130968793;
    public static final int view_empty_job_exp = 2130968794;
    public static final int view_empty_tag = 2130968795;
    public static final int view_enrolled_avatar_item = 2130968796;
    public static final int view_favorite_item = 2130968797;
    public static final int view_filter_intent = 2130968798;
    public static final int view_filter_pagerone = 2130968799;
    public static final int view_filter_pagertwo = 2130968800;
    public static final int view_first_post = 2130968801;
    public static final int view_foot = 2130968802;
    public static final int view_full_job_exp = 2130968803;
    public static final int view_gruop_notice = 2130968804;
    public static final int view_home_company = 2130968805;
    public static final int view_home_menu = 2130968806;
    public static final int view_home_personal = 2130968807;
    public static final int view_home_release_job = 2130968808;
    public static final int view_hot_tag = 2130968809;
    public static final int view_hscroll_item = 2130968810;
    /**
     * Offset 235 from the base: 2130968576 + 235 = 2130968811.
     */
    public static final int view_hud = 2130968811;
    public static final int view_hunter_list_item = 2130968812;
    public static final int view_icon_text_field = 2130968813;
    public static final int view_illegallist_item = 2130968814;
    public static final int view_image_item = 2130968815;
    public static final int view_input_item = 2130968816;
    public static final int view_input_item_with_icon = 2130968817;
    public static final int view_intent_list_item = 2130968818;
    public static final int view_intent_menu_item = 2130968819;
    public static final int view_invite_list_item = 2130968820;
    public static final int view_job_exp = 2130968821;
    public static final int view_job_intent = 2130968822;
    /**
     * Here the digit sorts first: '2' (code 50) is lower than '_' (code 95), so this entry
     * precedes view_job_intent_item. This is the reverse of activity_job_intent2, which followed
     * activity_job_intent only because the shorter name is a prefix of the longer one.
     */
    public static final int view_job_intent2_item = 2130968823;
    public static final int view_job_intent_item = 2130968824;
    public static final int view_job_invitation_cell = 2130968825;
    public static final int view_job_platform = 2130968826;
    public static final int view_job_type_tag = 2130968827;
    public static final int view_jobdetail_faq_item = 2130968828;
    public static final int view_jobintent_item = 2130968829;
    public static final int view_jobmanager_person_item = 2130968830;
    public static final int view_leave_msg_ring_item = 2130968831;
    public static final int view_line_status_item = 2130968832;
    public static final int view_list_cell = 2130968833;
    public static final int view_list_cell_add_address = 2130968834;
    public static final int view_list_cell_edit = 2130968835;
    public static final int view_list_cell_edit_plain = 2130968836;
    public static final int view_list_detail_cell = 2130968837;
    public static final int view_list_poi_item = 2130968838;
    public static final int view_list_text_item = 2130968839;
    public static final int view_login_header = 2130968840;
    public static final int view_map_job_filter = 2130968841;
    public static final int view_map_long_click = 2130968842;
    public static final int view_map_person_filter = 2130968843;
    public static final int view_markers_cluster = 2130968844;
    public static final int view_mask_jobnow = 2130968845;
    public static final int view_mask_long_touch_company = 2130968846;
    public static final int view_mask_long_touch_person = 2130968847;
    public static final int view_menu_dialog = 2130968848;
    public static final int view_menu_item = 2130968849;
    public static final int view_middle_divider = 2130968850;
    public static final int view_msg_list_header = 2130968851;
    public static final int view_msglist_item = 2130968852;
    public static final int view_new_friend_item = 2130968853;
    /**
     * Offset 278: 2130968576 + 278 = 2130968854.
     */
    public static final int view_no_data = 2130968854;
    public static final int view_person_library_cell = 2130968855;
    public static final int view_person_library_search = 2130968856;
    public static final int view_postjob_list_item = 2130968857;
    public static final int view_recommand_job_list_item = 2130968858;
    public static final int view_recommand_list_item = 2130968859;
    public static final int view_recommend_person_list_item = 2130968860;
    public static final int view_release_job = 2130968861;
    public static final int view_resume_intent_1 = 2130968862;
    public static final int view_resume_intent_2 = 2130968863;
    public static final int view_reume_simple_item = 2130968864;
    public static final int view_score_list_item = 2130968865;
    public static final int view_score_rule_item = 2130968866;
    public static final int view_search_text_field = 2130968867;
    public static final int view_select_tag = 2130968868;
    public static final int view_state_empty = 2130968869;
    public static final int view_system_msg_item = 2130968870;
    public static final int view_tab_item = 2130968871;
    public static final int view_tag_display_item = 2130968872;
    public static final int view_tag_list_item = 2130968873;
    public static final int view_time_wheel_dialog = 2130968874;
    public static final int view_verify_list_item = 2130968875;
    public static final int view_video_thumbnail_item = 2130968876;
    public static final int view_wheel_dialog = 2130968877;
    /**
     * Placed after every view_ name because 's' has a higher code than '_'; its offset is 302.
     */
    public static final int viewstub_home_menu = 2130968878;
    /**
     * Precedes xlistview_footer because '_' has a lower code than 'l'; its offset is 303.
     */
    public static final int x_scrollview_layout = 2130968879;
    public static final int xlistview_footer = 2130968880;
    /**
     * Last entry at offset 305, so the list holds 306 fields. The next integer, 2130968882, is not
     * used by any field in these three classes.
     */
    public static final int xlistview_header = 2130968881;

    /**
     * All members are static, so an instance carries no state and gives no access beyond what the
     * class name already provides.
     */
    public R$layout() {
    }
}
