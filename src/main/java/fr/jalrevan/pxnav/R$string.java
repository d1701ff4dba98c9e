package fr.jalrevan.pxnav;

/**
 * String resource IDs, type 0x08: 2131230720 is 0x7F080000, entry 0. Fields are ordered by name,
 * not by value, so the IDs do not rise down the file. For example, accept is entry 0x7E but is
 * listed before the com_facebook_ group at entries 0x11 to 0x20. Do not infer one ID from its
 * neighbour's position.
 */
public final class R$string {
    /**
     * The abc_ strings fill entries 0x00 to 0x10 (2131230720 to 2131230736) without a gap.
     */
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_home_description_format = 2131230721;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
    public static final int abc_action_bar_up_description = 2131230723;
    public static final int abc_action_menu_overflow_description = 2131230724;
    public static final int abc_action_mode_done = 2131230725;
    public static final int abc_activity_chooser_view_see_all = 2131230726;
    public static final int abc_activitychooserview_choose_application = 2131230727;
    public static final int abc_search_hint = 2131230728;
    public static final int abc_searchview_description_clear = 2131230729;
    public static final int abc_searchview_description_query = 2131230730;
    public static final int abc_searchview_description_search = 2131230731;
    public static final int abc_searchview_description_submit = 2131230732;
    public static final int abc_searchview_description_voice = 2131230733;
    public static final int abc_shareactionprovider_share_with = 2131230734;
    public static final int abc_shareactionprovider_share_with_application = 2131230735;
    public static final int abc_toolbar_collapse_description = 2131230736;
    /**
     * accept, app_name and the auth_, cast_, create_, decline, facebook_app_id and store_ strings
     * sit in a higher block, 0x7E upward. The abc_, com_facebook_, common_, messenger_, mr_,
     * status_bar_ and wallet_ strings stay below 0x4E.
     */
    public static final int accept = 2131230846;
    public static final int app_name = 2131230855;
    /**
     * 2131230857 - 2131230720 = 137, which is entry 0x89.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 2131230857;
    public static final int auth_google_play_services_client_google_display_name = 2131230858;
    public static final int cast_notification_connected_message = 2131230862;
    public static final int cast_notification_connecting_message = 2131230863;
    public static final int cast_notification_disconnect = 2131230864;
    /**
     * The com_facebook_ strings run from 0x11 (2131230737) to 0x20 (2131230752).
     * common_google_play_services_api_unavailable_text continues directly at 0x21.
     */
    public static final int com_facebook_image_download_unknown_error = 2131230737;
    public static final int com_facebook_internet_permission_error_message = 2131230738;
    public static final int com_facebook_internet_permission_error_title = 2131230739;
    public static final int com_facebook_like_button_liked = 2131230740;
    public static final int com_facebook_like_button_not_liked = 2131230741;
    public static final int com_facebook_loading = 2131230742;
    public static final int com_facebook_loginview_cancel_action = 2131230743;
    public static final int com_facebook_loginview_log_in_button = 2131230744;
    public static final int com_facebook_loginview_log_in_button_long = 2131230745;
    public static final int com_facebook_loginview_log_out_action = 2131230746;
    public static final int com_facebook_loginview_log_out_button = 2131230747;
    public static final int com_facebook_loginview_logged_in_as = 2131230748;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131230749;
    public static final int com_facebook_send_button_text = 2131230750;
    public static final int com_facebook_share_button_text = 2131230751;
    public static final int com_facebook_tooltip_default = 2131230752;
    public static final int common_google_play_services_api_unavailable_text = 2131230753;
    public static final int common_google_play_services_enable_button = 2131230754;
    public static final int common_google_play_services_enable_text = 2131230755;
    public static final int common_google_play_services_enable_title = 2131230756;
    public static final int common_google_play_services_install_button = 2131230757;
    public static final int common_google_play_services_install_text_phone = 2131230758;
    public static final int common_google_play_services_install_text_tablet = 2131230759;
    public static final int common_google_play_services_install_title = 2131230760;
    public static final int common_google_play_services_invalid_account_text = 2131230761;
    public static final int common_google_play_services_invalid_account_title = 2131230762;
    public static final int common_google_play_services_network_error_text = 2131230763;
    public static final int common_google_play_services_network_error_title = 2131230764;
    public static final int common_google_play_services_notification_ticker = 2131230765;
    public static final int common_google_play_services_sign_in_failed_text = 2131230768;
    public static final int common_google_play_services_sign_in_failed_title = 2131230769;
    public static final int common_google_play_services_unknown_issue = 2131230770;
    public static final int common_google_play_services_unsupported_text = 2131230771;
    public static final int common_google_play_services_unsupported_title = 2131230772;
    public static final int common_google_play_services_update_button = 2131230773;
    public static final int common_google_play_services_update_text = 2131230774;
    public static final int common_google_play_services_update_title = 2131230775;
    public static final int common_google_play_services_updating_text = 2131230776;
    public static final int common_google_play_services_updating_title = 2131230777;
    public static final int common_open_on_phone = 2131230779;
    public static final int common_signin_button_text = 2131230780;
    public static final int common_signin_button_text_long = 2131230781;
    public static final int create_calendar_message = 2131230894;
    public static final int create_calendar_title = 2131230895;
    public static final int decline = 2131230896;
    /**
     * Entry 0xB1 (2131230897 - 2131230720 = 177). The text is read at runtime through getString. A
     * number that disagrees with the built resource table yields another string or
     * Resources.NotFoundException.
     */
    public static final int facebook_app_id = 2131230897;
    public static final int messenger_send_button_text = 2131230782;
    public static final int mr_media_route_button_content_description = 2131230783;
    public static final int mr_media_route_chooser_searching = 2131230784;
    public static final int mr_media_route_chooser_title = 2131230785;
    public static final int mr_media_route_controller_disconnect = 2131230786;
    public static final int mr_media_route_controller_pause = 2131230788;
    public static final int mr_media_route_controller_play = 2131230789;
    public static final int mr_media_route_controller_settings_description = 2131230790;
    public static final int mr_media_route_controller_stop = 2131230791;
    public static final int mr_system_route_name = 2131230792;
    public static final int mr_user_route_category_name = 2131230793;
    public static final int status_bar_notification_info_overflow = 2131230796;
    public static final int store_picture_message = 2131230916;
    public static final int store_picture_title = 2131230917;
    /**
     * Entry 0x4D (77). It directly follows status_bar_notification_info_overflow at 0x4C
     * (2131230796).
     */
    public static final int wallet_buy_button_place_holder = 2131230797;
}
