package com.orange.authentication.manager.ui;

/**
 * Special keys of the login and password fields (back, close of the keyboard).
 */
public interface KeyCodeListener {
    void onKeyCodeBack();

    void onKeyCodeCloseKeyboard();
}
