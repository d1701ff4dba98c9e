package com.push.gcm.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the outside push client library (not the real library). It hands every intent it
 * receives (registration answers and pushes) to the app's PushIntentServiceBase subclass named by
 * getIntentServiceClassName, keeping the device awake until that service has handled it.
 */
public abstract class PushBroadcastReceiverBase extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        PushIntentServiceBase.runIntentInService(context, intent, getIntentServiceClassName(context));
    }

    protected abstract String getIntentServiceClassName(Context context);
}
