/*
 * Click handler for the dialog's positive button. It keeps the values passed at construction and,
 * on click, starts the forgotten-password activity with those values as extras.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class TemporaryPasswordAlertDialogListener implements DialogInterface.OnClickListener{
	private Context _ctx;
	private String _url;
	private boolean _orange_design;
	private boolean _tablet_mode;
	private String _login;
	
	public TemporaryPasswordAlertDialogListener(Context ctx, String url, boolean orange_design, boolean tablet_mode, String login){
		_ctx = ctx;
		_url = url;
		_orange_design = orange_design;
		_tablet_mode = tablet_mode;
		_login = login;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		OnAuthenticationRedirect();
		
	}

	/**
	 * Redirect to forgotten password.
	 */
	private void OnAuthenticationRedirect(){
		Intent intent = new Intent(_ctx, WebViewForgottenPassword.class);
		// The URL extra is left out when _url equals the TEMPORARY_PWD_EXPIRED marker, so the
		// activity then gets no URL; a null login is likewise left out.
		if (!AuthenticationProcessListener.TEMPORARY_PWD_EXPIRED.equals(_url)){
			intent.putExtra(WebViewForgottenPassword.URL, _url);

		}
		if (_login != null){
			intent.putExtra(WebViewForgottenPassword.LOGIN, _login);
		}
		intent.putExtra(WebViewForgottenPassword.TABLET_MODE, _tablet_mode);
		intent.putExtra(WebViewForgottenPassword.ORANGE_DESIGN, _orange_design);
		// Android requires this flag to start an activity from a context that is not an Activity,
		// which _ctx may be.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_ctx.startActivity(intent);
	}
}
