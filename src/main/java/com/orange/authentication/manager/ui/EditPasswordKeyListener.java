package com.orange.authentication.manager.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Catch key pressed by user
 */
public class EditPasswordKeyListener implements View.OnKeyListener {

    private EditPassword _edit_pwd;
    private AuthenticationUI _authUI;

    /**
     * Constructor
     * @param edit_pwd Edit text for the password
     * @param auth_ui Instance of the AuthenticationUI class
     */
    public EditPasswordKeyListener(EditPassword edit_pwd, AuthenticationUI auth_ui) {
        _edit_pwd = edit_pwd;
        _authUI = auth_ui;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Catch 'Enter' key pressed event
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Authentication runs only with a non-empty password, but the logo goes down on every
            // Enter press.
            if (_edit_pwd.getText() != null && _edit_pwd.getText().length() > 0) {
                _authUI.authenticate();
            }
            _authUI.animateDown();
        }
        // Returning false keeps the default Enter handling.
        return false;
    }
}
