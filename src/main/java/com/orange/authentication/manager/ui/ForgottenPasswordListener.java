package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Listener to show the web view
 */
public class ForgottenPasswordListener implements View.OnClickListener {

    private Context _ctx;
    private boolean _tablet_mode;
    private boolean _orange_design;
    private EditListAccount _edit_list_account;

    /**
     * Listener constructor
     * @param ctx Application context
     * @param edit_list_account Field account edit text view
     * @param tablet_mode TRUE - Device is a tablet device mode, FALSE - Smartphone device
     * @param orange_design Design mode passed to the web view
     */
    public ForgottenPasswordListener(Context ctx, EditListAccount edit_list_account, boolean tablet_mode, boolean orange_design) {
        _ctx = ctx;
        _edit_list_account = edit_list_account;
        _tablet_mode = tablet_mode;
        _orange_design = orange_design;
    }

    @Override
    public void onClick(View v) {
        Intent pwd_f = new Intent(_ctx, WebViewForgottenPassword.class);

        // When the text is null no extra is added at all, so the tablet and design flags are
        // absent too, not only the login.
        if (_edit_list_account.getText() != null) {
            pwd_f.putExtra(WebViewForgottenPassword.LOGIN, _edit_list_account.getText().toString());
            pwd_f.putExtra(WebViewForgottenPassword.TABLET_MODE, _tablet_mode);
            pwd_f.putExtra(WebViewForgottenPassword.ORANGE_DESIGN, _orange_design);
        }
        // Required because the given context may not be an Activity, and starting an activity from
        // another context needs a new task.
        pwd_f.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _ctx.startActivity(pwd_f);
    }
}
