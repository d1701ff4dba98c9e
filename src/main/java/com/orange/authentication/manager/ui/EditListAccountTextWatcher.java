/*
 * Reacts to each edit of the account field in two passes. onTextChanged looks up accounts starting
 * with the typed text on a background task and gives the list to the adapter's completion mode.
 * afterTextChanged, on the UI thread, hides the password for an implicit user, shows it otherwise,
 * or resets the account UI when the field is empty. Each callback reads the adapter from the field
 * again.
 */
package com.orange.authentication.manager.ui;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * Listener - Catch text change in the account field (displays pwd or auto completion)
 */
public class EditListAccountTextWatcher implements TextWatcher {

    private EditListAccount _edit_list_account;
    private AuthenticationUI _authUI;

    /**
     * Constructor
     * @param auth_ui Instance of the AuthenticationUI class (for callbacks)
     * @param edit_list_account Edit text field
     */
    public EditListAccountTextWatcher(AuthenticationUI auth_ui, EditListAccount edit_list_account) {
        _authUI = auth_ui;
        _edit_list_account = edit_list_account;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        final AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();

        if (s.length() > 0 && adapter != null) {
            // The prefix lookup runs off the UI thread, and onPostExecute runs back on the UI
            // thread, where the adapter can be updated safely.
            new AsyncTask<String, Void, List>() {
                @Override
                protected List doInBackground(String... param) {
                    return adapter.getAccountsStartingWith(param[0]);
                }

                @Override
                protected void onPostExecute(List list) {
                    if(list != null)
                        if(adapter != null) {
                            adapter.setCompletionMode(list);
                        }
                }
            }.execute(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        AuthenticationListAdapter adapter = (AuthenticationListAdapter)_edit_list_account.getAdapter();

        // An empty field, such as after the reset button clears it, resets the account state
        // instead of showing the password.
        if (s.length() > 0) {
            // User name entered is implicit ?
            if (adapter != null && adapter.isImplicit(s.toString())) {
                _authUI.setKeyboard(true);
                _authUI.hidePwd();
            } else {
                _authUI.showPassword();
            }
        } else {
            _authUI.resetAccount();
        }
    }
}
