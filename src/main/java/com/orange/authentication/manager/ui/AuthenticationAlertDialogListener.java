/*
 * Finishes the WebViewForgottenPassword activity given at construction when the dialog button is
 * clicked, then drops the reference. The constructor cast fails for any other context.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;

public class AuthenticationAlertDialogListener implements DialogInterface.OnClickListener {

	private WebViewForgottenPassword _activity;

	public AuthenticationAlertDialogListener(Context ctx) {
		this._activity = (WebViewForgottenPassword)ctx; 
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		_activity.finish();
		_activity = null;
	}

}
