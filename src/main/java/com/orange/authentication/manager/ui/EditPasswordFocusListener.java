package com.orange.authentication.manager.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Listener when user gets focus on the field
 */
public class EditPasswordFocusListener implements View.OnFocusChangeListener {

    private EditPassword _edit_pwd;
    private Button _reset_pwd;
    private CheckBox _keep;

    /**
     * Constructor
     * @param edit_pwd Edit text for the password
     * @param reset_pwd Button (cross) to reset password text
     * @param keep Option to record user credentials
     */
    public EditPasswordFocusListener(EditPassword edit_pwd, Button reset_pwd, CheckBox keep) {
        _edit_pwd = edit_pwd;
        _reset_pwd = reset_pwd;
        _keep = keep;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus with text shows the reset button and enables keep. Nothing is hidden
        // or disabled here; the text watcher handles the empty case.
        if(hasFocus) {
            if (_edit_pwd != null && _edit_pwd.getText().length() > 0) {
                _reset_pwd.setVisibility(View.VISIBLE);
                _keep.setEnabled(true);
            }
        }
    }
}
