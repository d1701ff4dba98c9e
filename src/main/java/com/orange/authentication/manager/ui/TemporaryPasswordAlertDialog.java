/*
 * Builds and shows a warning dialog that tells the user the password is temporary or expired, with
 * a cancel button and a button that opens the forgotten-password page through
 * TemporaryPasswordAlertDialogListener. Once shown, the dialog window is resized to the screen
 * width minus padding and margins. The title, divider, message and both buttons are then restyled
 * with either the red-icon colour set or an alternative set using bundled fonts, chosen by
 * orange_design. The styling steps run after show(), when the dialog's views can be found by id.
 */
package com.orange.authentication.manager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class TemporaryPasswordAlertDialog {

	/**
	 * Type codes for create(); any type other than EXPIRED, TEMPORARY included, gets the
	 * temporary-password texts.
	 */
	public static int TEMPORARY = 1;
	public static int EXPIRED = 2;
	/**
	 * Create and show alert dialog to notify user that her password is temporary.
	 * If user decide to reset password, display forgotten password page.
	 * @param ctx
	 */
	@SuppressWarnings("deprecation")
	public static void create(Context ctx, String url, boolean orange_design, boolean tablet_mode, String login, int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
		
		String button_str = ctx.getString(R.string.dialog_button_temporary);
		String message_str = ctx.getString(R.string.dialog_message_temporary);
		if (type == EXPIRED) {
			button_str = ctx.getString(R.string.dialog_button_expired);
			message_str = ctx.getString(R.string.dialog_message_expired);
		}
		builder.setMessage(message_str);
		builder.setCancelable(true);
		builder.setNegativeButton(ctx.getString(R.string.dialog_button_cancel), null);
		// Only the positive button acts; cancel has a null listener, so it only dismisses the
		// dialog.
		builder.setPositiveButton(button_str, new TemporaryPasswordAlertDialogListener(ctx, url, orange_design, tablet_mode, login));
		builder.setTitle(ctx.getString(R.string.dialog_attention));
		
		if (orange_design)
			builder.setIcon(R.drawable.alert_red);
		else
			builder.setIcon(R.drawable.alternative_warning);
			
		AlertDialog alert = builder.create();
		alert.show();
	    // Match width of activity with dialog
	    float density = ctx.getResources().getDisplayMetrics().density;
	    // Width in pixels is the screen width in dp times density, minus the layout padding and
	    // the reverse margin on both sides; e.g. 360 dp at density 2 gives 720 px, and with 16 px
	    // padding and 8 px margin this is 720 - 32 - 16 = 672 px.
	    int dWidth = (int) (ctx.getResources().getConfiguration().screenWidthDp * density) - 2*ctx.getResources().getDimensionPixelSize(R.dimen.paddingLayoutLeftRight) - 2*ctx.getResources().getDimensionPixelSize(R.dimen.reverseMargin);
		alert.getWindow().setLayout(dWidth, LayoutParams.WRAP_CONTENT);
		alert.getWindow().setGravity(Gravity.CENTER_VERTICAL);

	    // Custom title
	    int titleDividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
	    View titleDivider = alert.findViewById(titleDividerId);
	    titleDivider.setBackgroundColor(Color.TRANSPARENT);
	    
	    int textViewId = alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
	    TextView tv = (TextView) alert.findViewById(textViewId);
	    if (orange_design)
	    	tv.setTextColor(ctx.getResources().getColor(R.color.main_text_color));
		else {
	    	// The alternative design loads the font from the app assets each time it is needed;
	    	// the title and message use the medium face and the buttons use the black face.
	    	Typeface face = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Medium.ttf");
	    	tv.setTypeface(face);
			tv.setTextColor(ctx.getResources().getColor(R.color.alternative_main_text_color));
		}

	    // Main text
		TextView message_tv = (TextView) alert.findViewById(android.R.id.message);
		if (orange_design)		 
			message_tv.setTextColor(ctx.getResources().getColor(R.color.main_text_color));
		else {
			Typeface face = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Medium.ttf");
			message_tv.setTypeface(face);	
			message_tv.setTextColor(ctx.getResources().getColor(R.color.alternative_main_text_color));				
		}
		
		// Text of the OK button
		Button OkBtn = (Button) alert.findViewById(android.R.id.button1);
		if (orange_design) {
			OkBtn.setTextColor(ctx.getResources().getColor(R.color.main_list_selector_color));
			OkBtn.setTypeface(null, Typeface.BOLD);
		}
		else {
			OkBtn.setBackgroundColor(ctx.getResources().getColor(R.color.alternative_second_list_selector_color));
			Typeface face = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Black.ttf");
			OkBtn.setTypeface(face);
			OkBtn.setTextColor(ctx.getResources().getColor(R.color.alternative_main_background_color));
		}
		
		// Text of the cancel button
		Button cancelBtn = (Button) alert.findViewById(android.R.id.button2);
		if (orange_design) {
			cancelBtn.setTextColor(ctx.getResources().getColor(R.color.main_list_selector_color));
			cancelBtn.setTypeface(null, Typeface.BOLD);
		}
		else {
			cancelBtn.setBackgroundColor(ctx.getResources().getColor(R.color.alternative_second_list_selector_color));
			Typeface face = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Black.ttf");
			cancelBtn.setTypeface(face);
			cancelBtn.setTextColor(ctx.getResources().getColor(R.color.alternative_main_background_color));
		}
	}

}
