package com.orange.authentication.manager.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Listener - Catch when user touches the account field
 */
public class EditListAccountTouchListener implements View.OnTouchListener {

    private EditListAccount _edit_list_account;
    private AuthenticationUI _authUI;
    private Button _reset_account;

    /**
     * Constructor
     * @param auth_ui Instance of the AuthenticationUI class (for callbacks)
     * @param edit_list_account Edit text field
     * @param reset_account Reset field button
     */
    public EditListAccountTouchListener(AuthenticationUI auth_ui, EditListAccount edit_list_account, Button reset_account) {
        _authUI = auth_ui;
        _edit_list_account = edit_list_account;
        _reset_account = reset_account;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the initial press acts; moves and releases are ignored. With an empty field, the
        // adapter is cast and used without a null check, so it must be set.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Logo is up
            _authUI.animateUp();

            // Display cursor
            _edit_list_account.setAccountFocusHighlight(true);

            // If there is text in the field displays reset button
            if (_edit_list_account.getText().length() > 0) {
                _reset_account.setVisibility(View.VISIBLE);
            } else {
                // Hide reset button
                _reset_account.setVisibility(View.GONE);

                // Leave completion mode and back to normal adapter
                ((AuthenticationListAdapter)_edit_list_account.getAdapter()).setCompletionMode(null);

                // Force listview re-drawing (to apply previous modification)
                _authUI.postShowAccountList();
            }
        }
        // Returning false lets the field still handle the touch itself, so focus and cursor
        // placement happen as usual.
        return false;
    }
}
