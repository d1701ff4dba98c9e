/*
 * Handles clicks on the positive button of the airplane-mode dialog by starting the system
 * airplane-mode settings screen from the context given at construction, whichever dialog or button
 * fired.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class AirPlaneModeAlertDialogListener implements DialogInterface.OnClickListener { 
   
	private Context _ctx;
	
	public AirPlaneModeAlertDialogListener(Context ctx) {
		this._ctx = ctx;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		_ctx.startActivity(intent);
	}
	
}
