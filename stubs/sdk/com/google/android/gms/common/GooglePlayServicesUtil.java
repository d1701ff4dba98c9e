package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the outside push-service SDK (not the real library): the dialog that explains an
 * availability error and, when the user can resolve it, opens the store page (missing) or the
 * settings page (disabled) of the services package for result with the given request code.
 */
public class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        final Intent resolution;
        if (errorCode == ConnectionResult.SERVICE_MISSING) {
            resolution = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GoogleApiAvailability.SERVICES_PACKAGE));
        } else if (errorCode == ConnectionResult.SERVICE_DISABLED) {
            resolution = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + GoogleApiAvailability.SERVICES_PACKAGE));
        } else {
            resolution = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage("Service de notifications indisponible (erreur " + errorCode + ").");
        if (resolution == null) {
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivityForResult(resolution, requestCode);
                }
            });
        }
        return builder.create();
    }
}
