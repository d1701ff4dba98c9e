package com.orange.authentication.manager.ui;

import android.view.View;

/**
 * Listener for the onclick user event on the reset button
 */
public class EditListAccountResetListener implements View.OnClickListener {

    private EditListAccount _edit_list_account;

    /**
     * Constructor
     * @param edit_list_account EditText field
     */
    public EditListAccountResetListener(EditListAccount edit_list_account) {
        _edit_list_account = edit_list_account;
    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers the text watcher with empty input. The adapter is then
        // returned to its full list, so it must already be set.
        _edit_list_account.setText(null);
        AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();
        adapter.setCompletionMode(null);
    }
}
