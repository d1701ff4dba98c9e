package com.orange.authentication.manager.ui;

/**
 * Values must match the packaged string ids; getString with a wrong value returns another text or
 * throws Resources.NotFoundException.
 */
public final class R$string {
    public static final int account_key_reminder = 2131230847;
    public static final int account_support = 2131230798;
    public static final int account_title_apps = 2131230799;
    public static final int account_title_pref = 2131230800;
    public static final int account_title_reminder = 2131230801;
    public static final int account_title_support = 2131230802;
    public static final int account_title_website = 2131230803;
    public static final int account_url_website = 2131230804;
    public static final int action_bar_title = 2131230805;
    public static final int app_message = 2131230806;
    public static final int app_title = 2131230807;
    public static final int authenticate_ui_button = 2131230808;
    public static final int authenticate_ui_change_account = 2131230809;
    public static final int authenticate_ui_check_box = 2131230810;
    public static final int authenticate_ui_default_account = 2131230811;
    public static final int authenticate_ui_default_password = 2131230812;
    public static final int authenticate_ui_email_only = 2131230813;
    public static final int authenticate_ui_lost_password = 2131230814;
    public static final int authenticate_ui_phone_only = 2131230815;
    public static final int authenticate_ui_recent = 2131230816;
    public static final int authenticate_ui_sim_account = 2131230817;
    /**
     * Title of the password dialog in both designs.
     */
    public static final int dialog_attention = 2131230818;
    /**
     * Label of the dialog's negative button, which only dismisses it.
     */
    public static final int dialog_button_cancel = 2131230819;
    /**
     * The expired button and message replace the temporary ones only when the dialog type is
     * EXPIRED.
     */
    public static final int dialog_button_expired = 2131230820;
    /**
     * Default button and message texts of the password dialog for every type other than EXPIRED.
     */
    public static final int dialog_button_temporary = 2131230821;
    public static final int dialog_error = 2131230822;
    public static final int dialog_gone = 2131230823;
    public static final int dialog_message_expired = 2131230824;
    public static final int dialog_message_temporary = 2131230825;
    public static final int dialog_wait = 2131230826;
    /**
     * Error texts come per login kind: login, email and phone each have a mandatory and a
     * wrong-authentication message.
     */
    public static final int error_air_plane_mode = 2131230827;
    public static final int error_authent = 2131230828;
    public static final int error_cookie_not_supported = 2131230829;
    public static final int error_email_mandatory = 2131230830;
    public static final int error_login_mandatory = 2131230831;
    public static final int error_max_try_reached = 2131230832;
    public static final int error_other = 2131230833;
    public static final int error_phone_mandatory = 2131230834;
    public static final int error_pwd_mandatory = 2131230835;
    public static final int error_wait = 2131230836;
    public static final int error_wrong_email_authent = 2131230837;
    public static final int error_wrong_login_authent = 2131230838;
    public static final int error_wrong_phone_authent = 2131230839;
    public static final int no_previous_identity = 2131230840;
    public static final int pwd_send = 2131230841;
    public static final int title_message = 2131230842;
    public static final int wait_authent = 2131230843;
    public static final int wait_lost = 2131230844;

    public static final int authentication_account_authority = 2131230859;
    public static final int authentication_account_settings_name = 2131230860;
    public static final int authentication_account_settings_type = 2131230861;

    public static final int account_type_id = 2131230848;

    public static final int account_type_name = 2131230849;

    public static final int air_plane_button_cancel = 2131230850;

    public static final int air_plane_button_ok = 2131230851;
}
