/*
 * Builds and shows a non-cancelable message dialog whose title and icon come from one of three
 * type codes, then restyles the displayed dialog in the same way as the airplane-mode dialog. When
 * the context is a WebViewForgottenPassword activity, OK is wired to
 * AuthenticationAlertDialogListener, which finishes that activity; elsewhere OK only dismisses the
 * dialog. The hasOrangeDesign flag selects between two sets of icons, colours and fonts, and
 * styling has to follow show() because it looks up the views of the displayed dialog.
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

public class AuthenticationAlertDialog {

    /**
     * Type codes matched against the type argument of create. Any other value leaves the dialog
     * with no title and no icon.
     */
    public static int TYPE_ATTENTION = 0;
    public static int TYPE_GONE = 1;
    public static int TYPE_WAIT = 2;

    public static void create(Context ctx, String message, int type, boolean hasOrangeDesign) {
        // Gestion du dialogue
        AlertDialog.Builder bldr;
        bldr = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        bldr.setMessage(message);
        // Back and outside touches do not dismiss the dialog, so it closes only through OK.
        bldr.setCancelable(false);
        // This instanceof check decides what OK does, and the cast in the listener relies on it.
        if (ctx instanceof WebViewForgottenPassword) {
            bldr.setPositiveButton("OK", new AuthenticationAlertDialogListener(ctx));
        } else {
            bldr.setPositiveButton("OK", null);
        }

        if (type == AuthenticationAlertDialog.TYPE_ATTENTION) {
            bldr.setTitle(ctx.getString(R.string.dialog_attention));
            if (hasOrangeDesign) {
                bldr.setIcon(R.drawable.alert_red);
            } else {
                bldr.setIcon(R.drawable.alternative_warning);
            }
        }
        if (type == AuthenticationAlertDialog.TYPE_GONE) {
            bldr.setTitle(ctx.getString(R.string.dialog_gone));
            if (hasOrangeDesign) {
                bldr.setIcon(R.drawable.tick_green);
            } else {
                bldr.setIcon(R.drawable.alternative_ticker);
            }
        }
        // TYPE_WAIT reuses the alternative warning icon when hasOrangeDesign is false.
        if (type == AuthenticationAlertDialog.TYPE_WAIT) {
            bldr.setTitle(ctx.getString(R.string.dialog_wait));
            if (hasOrangeDesign) {
                bldr.setIcon(R.drawable.alert_yellow);
            } else {
                bldr.setIcon(R.drawable.alternative_warning);
            }
        }
        AlertDialog alert = bldr.create();
        alert.show();

        int padresLeftRight = ctx.getResources().getDimensionPixelSize(R.dimen.paddingLayoutLeftRight);
        int reverseMargin = ctx.getResources().getDimensionPixelSize(R.dimen.reverseMargin);

        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // For example, 411 dp at density 3.0 is 1233 px, and with 48 px padding and no margin the
        // dialog is 1233 - 96 = 1137 px wide.
        int width = (int) (ctx.getResources().getConfiguration().screenWidthDp * dm.density) - (padresLeftRight * 2) - (reverseMargin * 2);
        // The width is fixed and the height wraps the message.
        alert.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        alert.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // supprimer la ligne sous le titre
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        // A transparent color hides the divider.
        divider.setBackgroundColor(Color.TRANSPARENT);

        // Customiser le titre
        TextView text = (TextView) alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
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

        // Only the OK button (button1) is set, so only it is styled.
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
