package com.orange.authentication.manager.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Listener - Listen password change (activate or not pwd field)
 */
public class EditPasswordTextWatcher implements TextWatcher {

    private Button _reset_pwd;
    private Button _authenticate;
    private CheckBox _keep;

    /**
     * Constructor
     * @param reset_pwd Activate or not reset field button
     * @param authenticate Activate or not authenticate
     * @param keep Option to record user credentials
     */
    public EditPasswordTextWatcher(Button reset_pwd, Button authenticate, CheckBox keep) {
        _reset_pwd = reset_pwd;
        _authenticate = authenticate;
        _keep = keep;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The reset button, authenticate and keep follow the text. Any character shows the reset
        // button and enables the other two; an empty field hides the reset button and disables the
        // other two.
        if (s.length() > 0) {
            _reset_pwd.setVisibility(View.VISIBLE);
            _authenticate.setEnabled(true);
            _keep.setEnabled(true);
        } else {
            _reset_pwd.setVisibility(View.GONE);
            _authenticate.setEnabled(false);
            _keep.setEnabled(false);
        }
    }
}
