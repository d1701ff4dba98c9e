package com.orange.authentication.manager.ui;

/**
 * Values must match the view ids in the packaged layouts; findViewById with a wrong id returns
 * null.
 */
public final class R$id {
    public static final int app_message = 2131689636;
    public static final int app_title = 2131689635;
    public static final int bt_lost_password = 2131689646;
    public static final int button_authenticate = 2131689643;
    public static final int check_keep_identity = 2131689642;
    public static final int forgotten_password = 2131689645;
    /**
     * forgotten_password also exists as a layout name in R$layout; the two constants are separate
     * and not interchangeable.
     */
    public static final int forgotten_password_web_view = 2131689632;
    public static final int input_account = 2131689651;
    public static final int line_separator = 2131689644;
    public static final int line_separator2 = 2131689647;
    public static final int list_select_account = 2131689637;
    public static final int logo_account = 2131689650;
    public static final int main_layout = 2131689634;
    public static final int main_linear_layout = 2131689633;
    public static final int password_account = 2131689640;
    public static final int reset_account = 2131689638;
    public static final int reset_pwd = 2131689641;
    public static final int sim_account = 2131689639;

    public static final int authentication_dialog = 2131689604;

    public static final int listaccount = 2131689649;
    public static final int switch_support = 2131689702;
    public static final int tabletlogo = 2131689648;
    public static final int user_consent_web_view = 2131689700;
}
