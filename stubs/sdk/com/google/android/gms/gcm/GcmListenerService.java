package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the outside push-service SDK (not the real library). A push handed on by
 * GcmReceiver arrives here: its extras, less "from" and "message_type", go to onMessageReceived;
 * a "deleted_messages" notice goes to onDeletedMessages. Each push is handled on the thread that
 * starts the service.
 */
public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && GcmReceiver.ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String type = data.getString("message_type");
            String from = data.getString("from");
            data.remove("message_type");
            data.remove("from");
            if ("deleted_messages".equals(type)) {
                onDeletedMessages();
            } else {
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }
}
