package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Stand-in for the outside push-service SDK (not the real library). It hands an incoming push
 * (action com.google.android.c2dm.intent.RECEIVE) to the app's own service that declares that
 * action, i.e. its GcmListenerService.
 */
public class GcmReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        // the app's service declares the action only: the broadcast's category is not handed on
        Intent service = new Intent(ACTION_RECEIVE);
        service.putExtras(intent);
        service.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(service, 0);
        if (found != null && !found.isEmpty()) {
            service.setClassName(context, found.get(0).serviceInfo.name);
        }
        context.startService(service);
    }
}
