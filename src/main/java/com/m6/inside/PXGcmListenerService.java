/*
 * Receives push messages, reads their fields and always posts one notification that opens the main
 * activity with fromapp set to false. When the app process is in the foreground it also starts the
 * main activity directly with fromapp set to true, so PXGcm.notifReceived can show a dialog or
 * toast at once. The extra keys match those that notifReceived reads and removes.
 */
package com.m6.inside;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import fr.jalrevan.pxnav.tools.LOG;

public class PXGcmListenerService extends GcmListenerService {

    private static final String TAG = "PXGcmListenerService";


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }




    /**
     * Builds the notification whose tap reopens the main activity with the message fields as
     * extras; null fields are left out.
     */
    private void sendNotification(int type, String bouton, String body, String pushPage) {
        Intent intent = new Intent(this, PXNavM6Activity.class);

        // Passage de paramètres
        if(null != body) {
            intent.putExtra("body", body);
        }
        if(null != bouton) {
            intent.putExtra("action-loc-key", bouton);
        }
        if(null != pushPage) {
            intent.putExtra("pg", pushPage);
        }
        // Marked false so that a tap leads notifReceived to its page branch instead of a toast or
        // dialog.
        intent.putExtra("fromapp", false);
        intent.putExtra("ty", type);

        // On gère la relance de la page avec le passage d'info.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // SINGLE_TOP reuses the activity when it is already on top; NEW_TASK is needed to start an
        // activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_ONE_SHOT: this pending intent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this message's extras on it while an earlier one is unsent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Son
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Construction de la notification !
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.ic_stat_inside_push)
            .setContentTitle("M6 mobile")
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything and then reusing id 0 leaves only the latest push message visible.
        notificationManager.cancelAll();
        notificationManager.notify(0, notificationBuilder.build());
    }





    @Override
    public void onMessageReceived(String from, Bundle data) {


        // The "message" field is only logged when verbose.
        String title = data.getString("message");

        if (PXGcm.getInstance().verbose) {
            LOG.d(TAG, "From: " + from);
            LOG.d(TAG, "Message: " + title);
        }
        if (PXGcm.getInstance().verbose) {
            Log.d("PXGcmIntentService", "Message reçu");
        }

        //Récupération des données
        String bouton       =       data.getString("action-loc-key");
        String message      =       data.getString("body");
        String pushPage     =       data.getString("pg");
        String stype        =       data.getString("ty");
        // A missing or non-numeric "ty" makes parseInt throw, and then no notification is posted.
        int type            = Integer.parseInt(stype);



        // Si appli lancee
        if (PXGcm.isAppForeground())
        {
            // In the foreground the notification is still posted, and the activity is started as
            // well.
            sendNotification(type, bouton, message, pushPage);

             // Reactivite de l'application pour pousser une page par rapport au message !
            Intent it = new Intent(this, PXNavM6Activity.class);

            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(null != pushPage) {
                it.putExtra("pg", pushPage);
            }
            if(null != message) {
                it.putExtra("body", message);
            }
            if(null != bouton) {
                it.putExtra("action-loc-key", bouton);
            }

            // Marked true so notifReceived shows the body as a dialog (type 2) or toast instead of
            // opening a page.
            it.putExtra("fromapp", true);
            it.putExtra("ty" , type);

            startActivity(it);




        } else {
            sendNotification(type, bouton, message, pushPage);
        }
    }

}
