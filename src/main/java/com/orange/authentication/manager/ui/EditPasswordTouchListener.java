package com.orange.authentication.manager.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Listener when user touches the pwd field
 */
public class EditPasswordTouchListener implements View.OnTouchListener{

    private AuthenticationUI _authUI;
    private EditPassword _edit_pwd;
    private Button _authenticate;

    /**
     * Constructor
     * @param auth_ui Instance of the AuthenticationUI class
     * @param edit_pwd Edit text for the password
     * @param authenticate Authenticate button, enabled when a password is entered
     */
    EditPasswordTouchListener(AuthenticationUI auth_ui, EditPassword edit_pwd, Button authenticate) {
        _authUI = auth_ui;
        _edit_pwd = edit_pwd;
        _authenticate = authenticate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Animate logo up when user touches password field
        _authUI.animateUp();

        // Display cursor
        _edit_pwd.setPasswordFocusHighlight(true);

        // Runs for every motion event, not only the press. It only enables authenticate; disabling
        // on empty text is left to the text watcher. Returning false lets the field handle the
        // touch.
        if (_edit_pwd.getText() != null && _edit_pwd.getText().length() > 0) {
            _authenticate.setEnabled(true);
        }
        return false;
    }
}
