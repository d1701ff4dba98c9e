package com.facebook;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for the outside social SDK (not the real library). It keeps the application context;
 * as the SDK does when it starts, it takes the app's LocalBroadcastManager, on which the SDK
 * announces its session changes (this stand-in has no session).
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;
    private static volatile LocalBroadcastManager broadcasts;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        broadcasts = LocalBroadcastManager.getInstance(applicationContext);
    }
}
