package com.orange.authentication.manager.ui;

import android.view.View;
import android.widget.Button;

/**
 * Listener for the focus event on the account name
 */
public class EditListAccountFocusListener implements View.OnFocusChangeListener {

    private EditListAccount _edit_list_account;
    private Button _reset_account;

    /**
     * Constructor
     * @param edit_list_account EditText field
     * @param reset_account Reset button (field cleaning)
     */
    public EditListAccountFocusListener(EditListAccount edit_list_account, Button reset_account) {
        _edit_list_account = edit_list_account;
        _reset_account = reset_account;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();

        // The full list opens only on gaining focus with at least one entry and outside completion
        // mode. Losing focus changes nothing here, and the reset button stays hidden while the
        // list is shown.
        if (hasFocus && adapter != null && adapter.getCount() > 0 && !adapter.isOnCompletionMode()) {
            _edit_list_account.showDropDown();
            _reset_account.setVisibility(View.GONE);

            // Display cursor while we get the focus
            _edit_list_account.setCursorVisible(true);
        }
    }
}
