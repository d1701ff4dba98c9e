/*
 * Builds and shows a warning dialog about airplane mode, then restyles the window and views of the
 * dialog once it is on screen. The hasOrangeDesign flag picks between two sets of icons, colours
 * and fonts throughout. The positive button hands control to AirPlaneModeAlertDialogListener,
 * which opens the system airplane-mode settings, while the negative button only closes the dialog.
 * Styling has to run after show(), because the title, message, divider and button views are looked
 * up from the displayed dialog.
 */
package com.orange.authentication.manager.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class AirPlaneModeAlertDialog {

    /**
     * Nothing is returned and no reference to the dialog is kept. ctx must be able to show a
     * dialog and start an activity, since the listener reuses it for startActivity.
     */
    public static void create(Context ctx, boolean hasOrangeDesign) {
        // Gestion du dialogue
        AlertDialog.Builder bldr;
        bldr = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        String okButton = ctx.getString(R.string.air_plane_button_ok);
        String message = ctx.getString(R.string.error_air_plane_mode);
        String canButton = ctx.getString(R.string.air_plane_button_cancel);
        bldr.setMessage(message);
        // Back or an outside touch may dismiss the dialog without opening settings.
        bldr.setCancelable(true);
        // A null listener makes the cancel button just dismiss the dialog.
        bldr.setNegativeButton(canButton, null);
        bldr.setPositiveButton(okButton, new AirPlaneModeAlertDialogListener(ctx));
        bldr.setTitle(ctx.getString(R.string.dialog_attention));
        if (hasOrangeDesign) {
            bldr.setIcon(R.drawable.alert_red);
        } else {
            bldr.setIcon(R.drawable.alternative_warning);
        }
        // show() must come before the window layout and view lookups below, which act on the
        // displayed dialog.
        AlertDialog alert = bldr.create();
        alert.show();

        int padresLeftRight = ctx.getResources().getDimensionPixelSize(R.dimen.paddingLayoutLeftRight);
        int reverseMargin = ctx.getResources().getDimensionPixelSize(R.dimen.reverseMargin);

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Screen width in pixels minus both side paddings and both reverse margins. For example,
        // 360 dp at density 2.0 gives 720 px, and with 16 px padding and 8 px margin the width is
        // 720 - 32 - 16 = 672.
        int width = (int) (ctx.getResources().getConfiguration().screenWidthDp * dm.density) - (padresLeftRight * 2) - (reverseMargin * 2);
        // The height follows the content.
        alert.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        alert.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // supprimer la ligne sous le titre
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // The divider is found by its framework resource name, which getIdentifier resolves at run
        // time.
        View divider = alert.findViewById(dividerId);
        // A transparent color hides the line without changing the layout.
        divider.setBackgroundColor(Color.TRANSPARENT);

        // Customiser le titre
        TextView text = (TextView) alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        // Title and message get the same colour, and in the alternative design the same font.
        if (hasOrangeDesign) {
            text.setTextColor(ctx.getResources().getColor(R.color.main_text_color));
        } else {
            text.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Medium.ttf"));
            text.setTextColor(ctx.getResources().getColor(R.color.alternative_main_text_color));
        }

        // Customiser le message
        text = (TextView) alert.findViewById(android.R.id.message);
        if (hasOrangeDesign) {
            text.setTextColor(ctx.getResources().getColor(R.color.main_text_color));
        } else {
            text.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Medium.ttf"));
            text.setTextColor(ctx.getResources().getColor(R.color.alternative_main_text_color));
        }

        // changer le background des boutons
        Button button = (Button) alert.findViewById(android.R.id.button1);

        // button1 is the positive (settings) button. With hasOrangeDesign only its text colour and
        // weight change; otherwise it also gets a filled background.
        if (hasOrangeDesign) {
            button.setTextColor(ctx.getResources().getColor(R.color.main_list_selector_color));
            button.setTypeface(null, Typeface.BOLD);
        } else {
            button.setBackgroundColor(ctx.getResources().getColor(R.color.alternative_second_list_selector_color));
            button.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Black.ttf"));
            button.setTextColor(ctx.getResources().getColor(R.color.alternative_main_background_color));
        }

        // button2 is the negative button, styled the same way so both buttons match.
        button = (Button) alert.findViewById(android.R.id.button2);

        if (hasOrangeDesign) {
            button.setTextColor(ctx.getResources().getColor(R.color.main_list_selector_color));
            button.setTypeface(null, Typeface.BOLD);
        } else {
            button.setBackgroundColor(ctx.getResources().getColor(R.color.alternative_second_list_selector_color));
            button.setTypeface(Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/Sosh-Black.ttf"));
            button.setTextColor(ctx.getResources().getColor(R.color.alternative_main_background_color));
        }
    }

}
