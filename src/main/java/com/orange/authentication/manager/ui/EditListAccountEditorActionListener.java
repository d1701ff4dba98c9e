package com.orange.authentication.manager.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener - Input method edit's text listener - Action performed when user presses 'Next' button on keyboard
 */
public class EditListAccountEditorActionListener implements TextView.OnEditorActionListener {

    private AuthenticationUI _authUI;
    private EditListAccount _edit_list_account;

    /**
     * Constructor
     * @param auth_ui Instance of the AuthenticationUI class (for callbacks)
     * @param edit_list_account Edit text field
     */
    public EditListAccountEditorActionListener(AuthenticationUI auth_ui, EditListAccount edit_list_account) {
        _authUI = auth_ui;
        _edit_list_account = edit_list_account;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A missing adapter is treated as a non-implicit account, so Next enables the password
        // field.
        AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();

        // Next is always consumed, even with empty text, so the default focus move does not
        // happen. Other actions return false and keep their default handling.
        if(actionId == EditorInfo.IME_ACTION_NEXT) {
            if (_edit_list_account.getText().length() > 0) {
                // User name entered is implicit ?
                if (adapter != null && adapter.isImplicit(_edit_list_account.getText().toString())) {
                    _authUI.setKeyboard(true);
                    _authUI.hidePwd();
                } else {
                    _authUI.enableEditPwd();
                }
            }
            return true;
        }
        return false;
    }
}
