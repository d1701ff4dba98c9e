package com.orange.authentication.manager.ui;

/**
 * Values must match the ids of the packaged XML resources.
 */
public final class R$xml {
    public static final int orange_preferences = 2131099650;
    public static final int orange_authenticator = 2131099649;
}
