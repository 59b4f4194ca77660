package com.alrotra.sweebble;

/**
 * Each field is an Android drawable resource ID that code passes to calls such as getDrawable or
 * setImageResource. The values are looked up against the packaged resource table, so each one must
 * equal the ID that table assigns to the same name. A hand-edited value resolves to a different
 * drawable, or fails to resolve with Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * An ID packs three parts: the package byte in the top 8 bits, the resource type in the next 8
     * bits, and the entry index in the low 16 bits. For example, 2130837504 is 0x7F020000, which
     * is package 0x7F, type 0x02 and entry 0. Every field in this class shares the 0x7F02 prefix.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837504;
    public static final int abc_btn_borderless_material = 2130837505;
    public static final int abc_btn_check_material = 2130837506;
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837507;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837508;
    public static final int abc_btn_default_mtrl_shape = 2130837509;
    public static final int abc_btn_radio_material = 2130837510;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837511;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837512;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837513;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837514;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837515;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837516;
    public static final int abc_cab_background_internal_bg = 2130837517;
    public static final int abc_cab_background_top_material = 2130837518;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837519;
    public static final int abc_dialog_material_background_dark = 2130837520;
    public static final int abc_dialog_material_background_light = 2130837521;
    public static final int abc_edit_text_material = 2130837522;
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837523;
    public static final int abc_ic_clear_mtrl_alpha = 2130837524;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837525;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837526;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837527;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837528;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837529;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837530;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837531;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837532;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837533;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837534;
    public static final int abc_item_background_holo_dark = 2130837535;
    public static final int abc_item_background_holo_light = 2130837536;
    public static final int abc_list_divider_mtrl_alpha = 2130837537;
    public static final int abc_list_focused_holo = 2130837538;
    public static final int abc_list_longpressed_holo = 2130837539;
    public static final int abc_list_pressed_holo_dark = 2130837540;
    public static final int abc_list_pressed_holo_light = 2130837541;
    public static final int abc_list_selector_background_transition_holo_dark = 2130837542;
    public static final int abc_list_selector_background_transition_holo_light = 2130837543;
    public static final int abc_list_selector_disabled_holo_dark = 2130837544;
    public static final int abc_list_selector_disabled_holo_light = 2130837545;
    public static final int abc_list_selector_holo_dark = 2130837546;
    public static final int abc_list_selector_holo_light = 2130837547;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837548;
    public static final int abc_popup_background_mtrl_mult = 2130837549;
    public static final int abc_ratingbar_full_material = 2130837550;
    public static final int abc_spinner_mtrl_am_alpha = 2130837551;
    public static final int abc_spinner_textfield_background_material = 2130837552;
    public static final int abc_switch_thumb_material = 2130837553;
    public static final int abc_switch_track_mtrl_alpha = 2130837554;
    public static final int abc_tab_indicator_material = 2130837555;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837556;
    public static final int abc_text_cursor_mtrl_alpha = 2130837557;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837558;
    public static final int abc_textfield_default_mtrl_alpha = 2130837559;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837560;
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837561;
    public static final int abc_textfield_search_material = 2130837562;
    /**
     * The entry index keeps counting across name prefixes. background_button is 2130837563, which
     * is 0x7F02003B, so it is entry 59 in the same sequence that the abc_ names start.
     */
    public static final int background_button = 2130837563;
    public static final int background_button_float = 2130837564;
    public static final int background_button_rectangle = 2130837565;
    public static final int background_checkbox = 2130837566;
    public static final int background_checkbox_check = 2130837567;
    public static final int background_checkbox_uncheck = 2130837568;
    public static final int background_progress = 2130837569;
    public static final int background_switch_ball_uncheck = 2130837570;
    public static final int background_transparent = 2130837571;
    public static final int balance = 2130837572;
    public static final int camera_background = 2130837573;
    public static final int comment_background = 2130837574;
    public static final int comments_icon = 2130837575;
    public static final int common_full_open_on_phone = 2130837576;
    public static final int common_ic_googleplayservices = 2130837577;
    public static final int common_signin_btn_icon_dark = 2130837578;
    public static final int common_signin_btn_icon_disabled_dark = 2130837579;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837580;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837581;
    public static final int common_signin_btn_icon_disabled_light = 2130837582;
    public static final int common_signin_btn_icon_focus_dark = 2130837583;
    public static final int common_signin_btn_icon_focus_light = 2130837584;
    public static final int common_signin_btn_icon_light = 2130837585;
    public static final int common_signin_btn_icon_normal_dark = 2130837586;
    public static final int common_signin_btn_icon_normal_light = 2130837587;
    public static final int common_signin_btn_icon_pressed_dark = 2130837588;
    public static final int common_signin_btn_icon_pressed_light = 2130837589;
    public static final int common_signin_btn_text_dark = 2130837590;
    public static final int common_signin_btn_text_disabled_dark = 2130837591;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837592;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837593;
    public static final int common_signin_btn_text_disabled_light = 2130837594;
    public static final int common_signin_btn_text_focus_dark = 2130837595;
    public static final int common_signin_btn_text_focus_light = 2130837596;
    public static final int common_signin_btn_text_light = 2130837597;
    public static final int common_signin_btn_text_normal_dark = 2130837598;
    public static final int common_signin_btn_text_normal_light = 2130837599;
    public static final int common_signin_btn_text_pressed_dark = 2130837600;
    public static final int common_signin_btn_text_pressed_light = 2130837601;
    public static final int create_an_account = 2130837602;
    public static final int dialog_background = 2130837603;
    public static final int dollar = 2130837604;
    public static final int fab_background = 2130837605;
    public static final int feed = 2130837606;
    public static final int float_button1_shadowp = 2130837607;
    public static final int float_button_shadow1 = 2130837608;
    public static final int follow_background = 2130837609;
    public static final int ic_action_photo = 2130837610;
    public static final int ic_arrow_back_white_24dp = 2130837611;
    public static final int ic_camera_alt_white_36dp = 2130837612;
    public static final int ic_clear_white_36dp = 2130837613;
    public static final int ic_close_white_24dp = 2130837614;
    public static final int ic_close_white_36dp = 2130837615;
    public static final int ic_cloud_queue_white_24dp = 2130837616;
    public static final int ic_comment_white_24dp = 2130837617;
    public static final int ic_create_an_account = 2130837618;
    public static final int ic_delete_grey600_24dp = 2130837619;
    public static final int ic_done_white_24dp = 2130837620;
    public static final int ic_done_white_36dp = 2130837621;
    public static final int ic_file_upload_white_48dp = 2130837622;
    public static final int ic_flag_grey600_24dp = 2130837623;
    public static final int ic_flare_white_24dp = 2130837624;
    public static final int ic_flash_auto_white_24dp = 2130837625;
    public static final int ic_flash_off_white_24dp = 2130837626;
    public static final int ic_flash_on_white_24dp = 2130837627;
    public static final int ic_keyboard_arrow_right_white_36dp = 2130837628;
    public static final int ic_launcher = 2130837629;
    public static final int ic_menu_white_24dp = 2130837630;
    public static final int ic_more_horiz_white_36dp = 2130837631;
    public static final int ic_more_vert_white_24dp = 2130837632;
    public static final int ic_pause_circle_outline_white_36dp = 2130837633;
    public static final int ic_pause_white_24dp = 2130837634;
    public static final int ic_people_white_18dp = 2130837635;
    public static final int ic_person_add_white_36dp = 2130837636;
    public static final int ic_play_arrow_white_24dp = 2130837637;
    public static final int ic_plusone_medium_off_client = 2130837638;
    public static final int ic_plusone_small_off_client = 2130837639;
    public static final int ic_plusone_standard_off_client = 2130837640;
    public static final int ic_plusone_tall_off_client = 2130837641;
    public static final int ic_refresh_white_36dp = 2130837642;
    public static final int ic_reloj_max = 2130837643;
    public static final int ic_remove_circle_outline_white_36dp = 2130837644;
    public static final int ic_rotate_left_white_36dp = 2130837645;
    public static final int ic_search_grey600_24dp = 2130837646;
    public static final int ic_search_white_24dp = 2130837647;
    public static final int ic_send_white_24dp = 2130837648;
    public static final int ic_settings_white_24dp = 2130837649;
    public static final int ic_share_grey600_24dp = 2130837650;
    public static final int ic_sweeb_icon = 2130837651;
    public static final int ic_switch_camera_white_24dp = 2130837652;
    public static final int ic_videocam_white_24dp = 2130837653;
    public static final int ic_volume_off_white_24dp = 2130837654;
    public static final int ic_volume_up_white_24dp = 2130837655;
    public static final int image_blank = 2130837656;
    public static final int input_bottom = 2130837657;
    public static final int input_middle = 2130837658;
    public static final int input_top = 2130837659;
    public static final int like = 2130837660;
    public static final int like_white = 2130837661;
    public static final int liked_for = 2130837662;
    public static final int log_out = 2130837663;
    public static final int login_background = 2130837664;
    public static final int login_button = 2130837665;
    public static final int main_background = 2130837666;
    public static final int mountian = 2130837667;
    public static final int notification = 2130837668;
    public static final int notification_background = 2130837669;
    public static final int notification_background_read = 2130837670;
    public static final int overlay_arrow_left = 2130837671;
    public static final int overlay_arrow_right = 2130837672;
    public static final int overlay_like = 2130837673;
    public static final int overlay_nav_love = 2130837674;
    public static final int overlay_swipe_text = 2130837675;
    public static final int overlay_take_pic = 2130837676;
    public static final int overlay_user = 2130837677;
    public static final int overlay_video = 2130837678;
    public static final int plus = 2130837679;
    public static final int powered_by_google_dark = 2130837680;
    public static final int powered_by_google_light = 2130837681;
    public static final int profile_background = 2130837682;
    public static final int ripple = 2130837683;
    public static final int search_background = 2130837684;
    public static final int shade_background = 2130837685;
    public static final int shadow_down = 2130837686;
    public static final int shadow_right = 2130837687;
    public static final int sign_in_sweeb = 2130837688;
    public static final int small_user_background = 2130837689;
    public static final int sprite_check = 2130837690;
    public static final int star = 2130837691;
    public static final int sweebble_logo = 2130837692;
    public static final int teal_circle = 2130837693;
    public static final int theme_background = 2130837694;
    public static final int tile = 2130837695;
    public static final int transparent_circle = 2130837696;
    public static final int un_follow_background = 2130837697;
    public static final int user_avatar_tube = 2130837698;
    public static final int user_background = 2130837699;
    public static final int vpi__tab_indicator = 2130837700;
    public static final int vpi__tab_selected_focused_holo = 2130837701;
    public static final int vpi__tab_selected_holo = 2130837702;
    public static final int vpi__tab_selected_pressed_holo = 2130837703;
    public static final int vpi__tab_unselected_focused_holo = 2130837704;
    public static final int vpi__tab_unselected_holo = 2130837705;
    public static final int vpi__tab_unselected_pressed_holo = 2130837706;
    public static final int white_circle = 2130837707;
    public static final int white_divider = 2130837708;
    /**
     * This name sits outside the alphabetical run above it, but its ID still continues the
     * sequence by one. 2130837709 is 0x7F0200CD, which is entry 205. The ID depends on the field's
     * position here, not on where the name would sort.
     */
    public static final int notification_template_icon_bg = 2130837709;
}
