package com.orange.authentication.manager.ui;

/**
 * The authentication activity started on tablets (the intent's tablet_mode extra sets the layout).
 */
public class AuthenticationUITablet extends AuthenticationUI {
}
