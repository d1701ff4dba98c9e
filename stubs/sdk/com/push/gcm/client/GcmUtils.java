package com.push.gcm.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the outside push client library (not the real library): the message broadcast
 * (action <package>.DISPLAY_MESSAGE, extra "message") and the kept registration state.
 */
public final class GcmUtils {

    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(context.getPackageName() + ".DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean("onServer", false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }

    static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString("regId", registrationId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.push.gcm.client", Context.MODE_PRIVATE);
    }
}
