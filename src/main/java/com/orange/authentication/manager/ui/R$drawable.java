package com.orange.authentication.manager.ui;

/**
 * Each value must equal the packaged drawable id; a wrong value shows another image or makes the
 * lookup throw Resources.NotFoundException.
 */
public final class R$drawable {
    /**
     * Dialog icon in the orange design; alternative_warning is used instead when orange_design is
     * false.
     */
    public static final int alert_red = 2130837566;
    public static final int alert_yellow = 2130837567;
    /**
     * The alternative_ prefix marks the second visual design; names such as chevron, clear_search,
     * recents and sim appear once with and once without it, so a change to one design usually
     * needs its twin.
     */
    public static final int alternative_button_disable = 2130837568;
    public static final int alternative_button_disable_focused = 2130837569;
    public static final int alternative_button_focused = 2130837570;
    public static final int alternative_button_normal = 2130837571;
    public static final int alternative_button_pressed = 2130837572;
    public static final int alternative_checkbox_off = 2130837573;
    public static final int alternative_checkbox_off_disable = 2130837574;
    public static final int alternative_checkbox_on = 2130837575;
    public static final int alternative_checkbox_on_disable = 2130837576;
    public static final int alternative_chevron = 2130837577;
    public static final int alternative_clear_search = 2130837578;
    public static final int alternative_logo = 2130837579;
    public static final int alternative_recents = 2130837580;
    public static final int alternative_selector_button = 2130837581;
    public static final int alternative_selector_checkbox = 2130837582;
    public static final int alternative_selector_edittext = 2130837583;
    public static final int alternative_selector_list_account = 2130837584;
    public static final int alternative_sim = 2130837585;
    public static final int alternative_textfield_activated = 2130837586;
    public static final int alternative_ticker = 2130837587;
    /**
     * Paired with alert_red and chosen by the same orange_design flag.
     */
    public static final int alternative_warning = 2130837588;
    public static final int back_chevron = 2130837589;
    public static final int clear_search = 2130837600;
    /**
     * The d4m_ entries come as one drawable per control state: normal, pressed, focused, disabled,
     * and disabled plus focused.
     */
    public static final int d4m_btn_check_off = 2130837661;
    public static final int d4m_btn_check_off_disabled = 2130837662;
    public static final int d4m_btn_check_off_disabled_focused = 2130837663;
    public static final int d4m_btn_check_off_focused = 2130837664;
    public static final int d4m_btn_check_off_pressed = 2130837665;
    public static final int d4m_btn_check_on = 2130837666;
    public static final int d4m_btn_check_on_disabled = 2130837667;
    public static final int d4m_btn_check_on_disabled_focused = 2130837668;
    public static final int d4m_btn_check_on_focused = 2130837669;
    public static final int d4m_btn_check_on_pressed = 2130837670;
    public static final int d4m_btn_disabled = 2130837671;
    public static final int d4m_btn_disabled_focused = 2130837672;
    public static final int d4m_btn_focused = 2130837673;
    public static final int d4m_btn_normal = 2130837674;
    public static final int d4m_btn_pressed = 2130837675;
    public static final int d4m_chevron_default = 2130837677;
    public static final int d4m_chevron_disabled = 2130837678;
    public static final int d4m_chevron_pressed = 2130837679;
    public static final int d4m_textfield_activated = 2130837680;
    public static final int d4m_textfield_default = 2130837681;
    public static final int d4m_textfield_disabled = 2130837682;
    public static final int d4m_textfield_disabled_focused = 2130837683;
    public static final int empty = 2130837684;
    public static final int icon = 2130837711;
    public static final int logo_orange = 2130837712;
    public static final int orange_selector_button = 2130837734;
    public static final int orange_selector_checkbox = 2130837735;
    public static final int orange_selector_edittext = 2130837736;
    public static final int orange_selector_list_account = 2130837737;
    public static final int orange_shape_corner = 2130837738;
    public static final int orange_shape_cursor = 2130837739;
    public static final int orange_shape_scrollbar = 2130837740;
    public static final int recents = 2130837748;
    public static final int sim = 2130837749;
    public static final int tick_green = 2130837750;
}
