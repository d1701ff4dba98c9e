package com.m6.inside;

/**
 * Layout resource IDs with type byte 0x04. 2130968576 is 0x7F040000, which is entry 0. Here the 61
 * names take entries 0 to 60 in name order.
 */
public final class R$layout {
    public static final int abc_action_bar_title_item = 2130968576;
    public static final int abc_action_bar_up_container = 2130968577;
    public static final int abc_action_bar_view_list_nav_layout = 2130968578;
    public static final int abc_action_menu_item_layout = 2130968579;
    public static final int abc_action_menu_layout = 2130968580;
    public static final int abc_action_mode_bar = 2130968581;
    public static final int abc_action_mode_close_item_material = 2130968582;
    public static final int abc_activity_chooser_view = 2130968583;
    public static final int abc_activity_chooser_view_list_item = 2130968584;
    public static final int abc_alert_dialog_material = 2130968585;
    public static final int abc_dialog_title_material = 2130968586;
    public static final int abc_expanded_menu_layout = 2130968587;
    public static final int abc_list_menu_item_checkbox = 2130968588;
    public static final int abc_list_menu_item_icon = 2130968589;
    public static final int abc_list_menu_item_layout = 2130968590;
    public static final int abc_list_menu_item_radio = 2130968591;
    public static final int abc_popup_menu_item_layout = 2130968592;
    public static final int abc_screen_content_include = 2130968593;
    public static final int abc_screen_simple = 2130968594;
    public static final int abc_screen_simple_overlay_action_mode = 2130968595;
    public static final int abc_screen_toolbar = 2130968596;
    public static final int abc_search_dropdown_item_icons_2line = 2130968597;
    public static final int abc_search_view = 2130968598;
    public static final int abc_select_dialog_material = 2130968599;
    /**
     * This is not interchangeable with R$id.authentication_dialog (2131689604). That one is a view
     * ID; this one names a layout.
     */
    public static final int authentication_dialog = 2130968600;
    public static final int com_facebook_activity_layout = 2130968601;
    public static final int com_facebook_login_fragment = 2130968602;
    public static final int com_facebook_tooltip_bubble = 2130968603;
    public static final int configure = 2130968604;
    public static final int forgotten_password = 2130968605;
    public static final int grid_layout_authentication_ui = 2130968606;
    public static final int list_account = 2130968607;
    public static final int messenger_button_send_blue_large = 2130968608;
    public static final int messenger_button_send_blue_round = 2130968609;
    public static final int messenger_button_send_blue_small = 2130968610;
    public static final int messenger_button_send_white_large = 2130968611;
    public static final int messenger_button_send_white_round = 2130968612;
    public static final int messenger_button_send_white_small = 2130968613;
    public static final int mr_media_route_chooser_dialog = 2130968614;
    public static final int mr_media_route_controller_material_dialog_b = 2130968615;
    public static final int mr_media_route_list_item = 2130968616;
    public static final int notification_media_action = 2130968617;
    public static final int notification_media_cancel_action = 2130968618;
    public static final int notification_template_big_media = 2130968619;
    public static final int notification_template_big_media_narrow = 2130968620;
    public static final int notification_template_lines = 2130968621;
    public static final int notification_template_media = 2130968622;
    public static final int notification_template_part_chronometer = 2130968623;
    public static final int notification_template_part_time = 2130968624;
    public static final int place_autocomplete_fragment = 2130968625;
    public static final int place_autocomplete_item_powered_by_google = 2130968626;
    public static final int place_autocomplete_item_prediction = 2130968627;
    public static final int place_autocomplete_progress = 2130968628;
    public static final int select_dialog_item_material = 2130968629;
    public static final int select_dialog_multichoice_material = 2130968630;
    public static final int select_dialog_singlechoice_material = 2130968631;
    /**
     * R$mipmap.splash (2130903210) is an image with the same name. The two numbers differ in their
     * type byte: 0x04 here and 0x03 there.
     */
    public static final int splash = 2130968632;
    public static final int support_simple_spinner_dropdown_item = 2130968633;
    /**
     * R$id.test (2131689523) shares this name but not its value.
     */
    public static final int test = 2130968634;
    public static final int user_consent = 2130968635;
    /**
     * Highest entry: 2130968636 minus 2130968576 gives 60.
     */
    public static final int wttest = 2130968636;

    /**
     * Only static constants live here, and instances carry no state.
     */
    public R$layout() {
    }
}
