package com.push.gcm.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for the outside push client library (not the real library). It handles the intents
 * that PushBroadcastReceiverBase hands on:
 * - com.google.android.c2dm.intent.REGISTRATION: "registration_id" is kept and given to
 *   onRegistered; "unregistered" forgets the kept id and gives it to onUnregistered; "error"
 *   SERVICE_NOT_AVAILABLE goes to onRecoverableError, any other error to onError.
 * - com.google.android.c2dm.intent.RECEIVE: message_type "deleted_messages" gives
 *   onDeletedMessages(total_deleted), anything else onMessage.
 * This stand-in has no registration request of its own, so a recoverable error is not retried.
 */
public abstract class PushIntentServiceBase extends IntentService {

    private static PowerManager.WakeLock wakeLock;

    private final String[] senderIds;

    protected PushIntentServiceBase(String... senderIds) {
        super("PushIntentService");
        this.senderIds = senderIds;
    }

    static void runIntentInService(Context context, Intent intent, String className) {
        synchronized (PushIntentServiceBase.class) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushIntentService");
            }
        }
        wakeLock.acquire();
        intent.setClassName(context, className);
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
                String registrationId = intent.getStringExtra("registration_id");
                String error = intent.getStringExtra("error");
                if (registrationId != null) {
                    GcmUtils.setRegistrationId(context, registrationId);
                    onRegistered(context, registrationId);
                } else if (intent.getStringExtra("unregistered") != null) {
                    String old = GcmUtils.getRegistrationId(context);
                    GcmUtils.setRegistrationId(context, "");
                    onUnregistered(context, old);
                } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                    onRecoverableError(context, error);
                } else {
                    onError(context, error);
                }
            } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                    String total = intent.getStringExtra("total_deleted");
                    if (total != null) {
                        onDeletedMessages(context, Integer.parseInt(total));
                    }
                } else {
                    onMessage(context, intent);
                }
            }
        } finally {
            synchronized (PushIntentServiceBase.class) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
