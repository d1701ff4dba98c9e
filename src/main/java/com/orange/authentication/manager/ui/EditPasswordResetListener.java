/*
 * Clears the password field and hides its reset button when that button is clicked.
 */
package com.orange.authentication.manager.ui;

import android.view.View;
import android.widget.Button;

/**
 * Listener for onclick event on the pwd reset button
 */
public class EditPasswordResetListener implements View.OnClickListener {

    private EditPassword _edit_pwd;
    private Button _reset_pwd;

    public EditPasswordResetListener(EditPassword edit_pwd, Button reset_pwd) {
        _edit_pwd = edit_pwd;
        _reset_pwd = reset_pwd;
    }

    @Override
    public void onClick(View v) {
        // The empty text also reaches the password text watcher, if set, which disables
        // authenticate and keep.
        _edit_pwd.setText("");
        _reset_pwd.setVisibility(View.GONE);
    }
}
