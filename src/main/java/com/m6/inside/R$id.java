package com.m6.inside;

/**
 * Holds one view ID per name as a packed Android resource ID: the top byte 0x7F is the app
 * package, the next byte is the resource type, and the low 16 bits are the entry index. Every
 * value here has type byte 0x0F, so all of them lie between 0x7F0F0000 and 0x7F0FFFFF.
 */
public final class R$id {
    /**
     * Worked example: 2131689667 is 0x7F0F00C3, which is entry 195 of the ID type. Values are not
     * in name order; action_bar on the next line is entry 117. Nothing should assume that
     * neighbouring names have neighbouring IDs.
     */
    public static final int action0 = 2131689667;
    /**
     * Each field is a compile-time constant, so the compiler copies its value into every class
     * that reads it, and the field can serve as a switch case label. If a value here changes and
     * those readers are not recompiled, they keep the old number.
     */
    public static final int action_bar = 2131689589;
    /**
     * Entry 0 of this type, since 2131689472 is exactly 0x7F0F0000. It is the lowest value in the
     * class.
     */
    public static final int action_bar_activity_content = 2131689472;
    public static final int action_bar_container = 2131689588;
    public static final int action_bar_root = 2131689584;
    public static final int action_bar_spinner = 2131689473;
    public static final int action_bar_subtitle = 2131689561;
    public static final int action_bar_title = 2131689560;
    public static final int action_context_bar = 2131689590;
    public static final int action_divider = 2131689671;
    public static final int action_menu_divider = 2131689474;
    public static final int action_menu_presenter = 2131689475;
    public static final int action_mode_bar = 2131689586;
    public static final int action_mode_bar_stub = 2131689585;
    public static final int action_mode_close_button = 2131689562;
    public static final int activity_chooser_view_content = 2131689563;
    public static final int adjust_height = 2131689501;
    public static final int adjust_width = 2131689502;
    public static final int alertTitle = 2131689573;
    public static final int always = 2131689506;
    public static final int android_pay = 2131689543;
    public static final int android_pay_dark = 2131689534;
    public static final int android_pay_light = 2131689535;
    public static final int android_pay_light_with_border = 2131689536;
    public static final int app_comment = 2131689612;
    public static final int app_message = 2131689636;
    public static final int app_title = 2131689635;
    public static final int art = 2131689659;
    /**
     * This has the same name as R$layout.authentication_dialog but a different number: type byte
     * 0x0F here and 0x04 there. Both are plain ints, so passing one where the other is expected
     * still compiles, and the mix-up only shows at run time.
     */
    public static final int authentication_dialog = 2131689604;
    public static final int auto = 2131689514;
    public static final int automatic = 2131689555;
    public static final int background1 = 2131689692;
    public static final int background2 = 2131689693;
    public static final int beginning = 2131689498;
    public static final int book_now = 2131689527;
    public static final int bottom = 2131689549;
    public static final int bottom_menu = 2131689689;
    public static final int box_count = 2131689547;
    public static final int bt_configure = 2131689690;
    public static final int bt_connect = 2131689697;
    public static final int bt_disconnect = 2131689699;
    public static final int bt_lost_password = 2131689646;
    public static final int bt_silent = 2131689698;
    public static final int button = 2131689548;
    public static final int buttonPanel = 2131689579;
    public static final int button_authenticate = 2131689643;
    public static final int buttons = 2131689664;
    public static final int buyButton = 2131689524;
    public static final int buy_now = 2131689528;
    public static final int buy_with = 2131689529;
    public static final int buy_with_google = 2131689530;
    public static final int cancel_action = 2131689668;
    public static final int cast_notification_id = 2131689476;
    public static final int center = 2131689552;
    public static final int check_keep_identity = 2131689642;
    public static final int checkbox = 2131689581;
    public static final int chronometer = 2131689674;
    public static final int classic = 2131689537;
    public static final int collapseActionView = 2131689507;
    public static final int com_facebook_body_frame = 2131689607;
    public static final int com_facebook_button_xout = 2131689609;
    public static final int com_facebook_fragment_container = 2131689605;
    public static final int com_facebook_login_activity_progress_bar = 2131689606;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689611;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131689610;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689608;
    public static final int configure_button_wt = 2131689629;
    public static final int configure_header = 2131689628;
    public static final int configure_login = 2131689624;
    public static final int configure_message = 2131689626;
    public static final int configure_platform = 2131689622;
    public static final int configure_service = 2131689627;
    public static final int configure_title = 2131689625;
    public static final int configure_url_forgotten = 2131689623;
    public static final int configure_wt = 2131689630;
    public static final int contentPanel = 2131689574;
    public static final int custom = 2131689578;
    public static final int customPanel = 2131689577;
    public static final int dark = 2131689515;
    public static final int decor_content_parent = 2131689587;
    public static final int default_activity_button = 2131689566;
    public static final int default_control_frame = 2131689658;
    public static final int disableHome = 2131689485;
    public static final int disconnect = 2131689665;
    public static final int display_always = 2131689556;
    public static final int donate_with = 2131689531;
    public static final int donate_with_google = 2131689532;
    public static final int edit_query = 2131689591;
    public static final int end = 2131689499;
    public static final int end_padder = 2131689679;
    public static final int expand_activities_button = 2131689564;
    public static final int expanded_menu = 2131689580;
    public static final int first_title = 2131689694;
    /**
     * R$layout.forgotten_password (2130968605) shares this name. This constant is the view ID, not
     * the layout.
     */
    public static final int forgotten_password = 2131689645;
    public static final int forgotten_password_web_view = 2131689632;
    public static final int google_wallet_classic = 2131689538;
    public static final int google_wallet_grayscale = 2131689539;
    public static final int google_wallet_monochrome = 2131689540;
    public static final int grayscale = 2131689541;
    public static final int holo_dark = 2131689518;
    public static final int holo_light = 2131689519;
    public static final int home = 2131689477;
    public static final int homeAsUp = 2131689486;
    public static final int hybrid = 2131689503;
    public static final int icon = 2131689568;
    public static final int icon_only = 2131689511;
    public static final int ifRoom = 2131689508;
    public static final int image = 2131689565;
    public static final int info = 2131689678;
    public static final int inline = 2131689550;
    public static final int input_account = 2131689651;
    public static final int large = 2131689558;
    public static final int left = 2131689553;
    public static final int light = 2131689516;
    public static final int line1 = 2131689672;
    public static final int line3 = 2131689676;
    public static final int line_separator = 2131689644;
    public static final int line_separator2 = 2131689647;
    public static final int listMode = 2131689482;
    public static final int list_item = 2131689567;
    public static final int list_select_account = 2131689637;
    public static final int listaccount = 2131689649;
    public static final int logo_account = 2131689650;
    public static final int logo_only = 2131689533;
    public static final int main_layout = 2131689634;
    public static final int main_linear_layout = 2131689633;
    public static final int main_message = 2131689688;
    public static final int match_parent = 2131689526;
    public static final int media_actions = 2131689670;
    public static final int media_route_control_frame = 2131689657;
    public static final int media_route_list = 2131689653;
    public static final int media_route_volume_layout = 2131689662;
    public static final int media_route_volume_slider = 2131689663;
    public static final int messenger_send_button = 2131689652;
    public static final int middle = 2131689500;
    public static final int monochrome = 2131689542;
    public static final int multiply = 2131689492;
    public static final int never = 2131689509;
    public static final int never_display = 2131689557;
    public static final int none = 2131689487;
    public static final int normal = 2131689483;
    public static final int open_graph = 2131689544;
    public static final int page = 2131689545;
    public static final int parentPanel = 2131689570;
    public static final int password_account = 2131689640;
    public static final int place_autocomplete_clear_button = 2131689682;
    public static final int place_autocomplete_powered_by_google = 2131689684;
    public static final int place_autocomplete_prediction_primary_text = 2131689686;
    public static final int place_autocomplete_prediction_secondary_text = 2131689687;
    /**
     * This is not R$layout.place_autocomplete_progress (2130968628), even though the name is the
     * same.
     */
    public static final int place_autocomplete_progress = 2131689685;
    public static final int place_autocomplete_search_button = 2131689680;
    public static final int place_autocomplete_search_input = 2131689681;
    public static final int place_autocomplete_separator = 2131689683;
    public static final int play_pause = 2131689660;
    public static final int pres_button = 2131689631;
    public static final int production = 2131689520;
    public static final int progress_circular = 2131689478;
    public static final int progress_horizontal = 2131689479;
    public static final int radio = 2131689583;
    public static final int radio_any = 2131689619;
    public static final int radio_email = 2131689620;
    public static final int radio_explicit = 2131689618;
    public static final int radio_implicit = 2131689617;
    public static final int radio_inui = 2131689614;
    public static final int radio_orange = 2131689615;
    public static final int radio_phone = 2131689621;
    public static final int radio_sosh = 2131689616;
    public static final int radio_welcome = 2131689613;
    public static final int reset_account = 2131689638;
    public static final int reset_pwd = 2131689641;
    public static final int right = 2131689554;
    public static final int route_name = 2131689655;
    public static final int sandbox = 2131689521;
    public static final int satellite = 2131689504;
    public static final int screen = 2131689493;
    public static final int scrollView = 2131689575;
    public static final int search_badge = 2131689593;
    public static final int search_bar = 2131689592;
    public static final int search_button = 2131689594;
    public static final int search_close_btn = 2131689599;
    public static final int search_edit_frame = 2131689595;
    public static final int search_go_btn = 2131689601;
    public static final int search_mag_icon = 2131689596;
    public static final int search_plate = 2131689597;
    public static final int search_src_text = 2131689598;
    public static final int search_voice_btn = 2131689602;
    public static final int second_title = 2131689695;
    public static final int select_dialog_listview = 2131689603;
    public static final int selectionDetails = 2131689525;
    public static final int settings = 2131689656;
    public static final int shortcut = 2131689582;
    public static final int showCustom = 2131689488;
    public static final int showHome = 2131689489;
    public static final int showTitle = 2131689490;
    public static final int sim_account = 2131689639;
    public static final int slide = 2131689497;
    public static final int small = 2131689559;
    public static final int split_action_bar = 2131689480;
    public static final int src_atop = 2131689494;
    public static final int src_in = 2131689495;
    public static final int src_over = 2131689496;
    public static final int standard = 2131689512;
    public static final int status_bar_latest_event_content = 2131689669;
    public static final int stop = 2131689666;
    public static final int strict_sandbox = 2131689522;
    public static final int submit_area = 2131689600;
    public static final int subtitle = 2131689661;
    /**
     * Highest entry in the class: 2131689702 minus 2131689472 is 230. The 231 names here span
     * entries 0 through 230.
     */
    public static final int switch_support = 2131689702;
    public static final int tabMode = 2131689484;
    public static final int tabletlogo = 2131689648;
    public static final int terrain = 2131689505;
    /**
     * R$layout.test (2130968634) shares this name but not this value. Choose the class by how the
     * number will be used.
     */
    public static final int test = 2131689523;
    public static final int text = 2131689677;
    public static final int text2 = 2131689675;
    public static final int textSpacerNoButtons = 2131689576;
    public static final int third_title = 2131689696;
    public static final int time = 2131689673;
    public static final int title = 2131689569;
    public static final int title_bar = 2131689654;
    public static final int title_template = 2131689572;
    public static final int top = 2131689551;
    public static final int topPanel = 2131689571;
    public static final int unknown = 2131689546;
    public static final int up = 2131689481;
    public static final int useLogo = 2131689491;
    public static final int user_consent_web_view = 2131689700;
    public static final int version = 2131689691;
    public static final int wide = 2131689513;
    public static final int withText = 2131689510;
    public static final int wrap_content = 2131689517;
    public static final int wttest_web_view = 2131689701;

    /**
     * The class only carries static constants, and an instance holds nothing.
     */
    public R$id() {
    }
}
