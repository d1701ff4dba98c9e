package com.orange.authentication.manager.ui;

/**
 * Values must match the packaged layout ids used when inflating.
 */
public final class R$layout {
    public static final int forgotten_password = 2130968605;
    public static final int grid_layout_authentication_ui = 2130968606;
    public static final int list_account = 2130968607;

    public static final int authentication_dialog = 2130968600;

    public static final int user_consent = 2130968635;
}
