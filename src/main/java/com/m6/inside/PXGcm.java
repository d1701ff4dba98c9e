/*
 * Keeps the push-messaging state shared by the main activity and the messaging services in a
 * single eagerly created instance. init stores the activity and runs onCreate then onResume.
 * onCreate reads whether a token was already sent, checks Google Play Services, recording the
 * outcome in PXAppParam, and, if they are available, starts PXGcmServerRequests to fetch and
 * register a token. onResume registers a local receiver for the registration-complete broadcast
 * and then runs notifReceived. notifReceived reads the push extras left on the activity's intent
 * and shows a dialog or a toast, or opens a page. The services reach this state through
 * getInstance, displayMessage and isAppForeground.
 */
package com.m6.inside;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavParam;

import java.util.List;

public class PXGcm {

    // Internal constants
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created at class load, so getInstance never returns null, but its fields stay null until
     * init runs.
     */
    private static PXGcm instance = new PXGcm();


    public boolean verbose;
    public PXNavM6Activity activity;
    public String PxnavPackage;
    public String SenderId;


    //Variable service GCM
    public boolean fromApp;
    /**
     * alertMode is set to ALERT_PUSH just before a dialog or a pushed page; type comes from the
     * "ty" extra, with 0 turned into 1.
     */
    public int alertMode, type;
    public String bouton, body, pushPage;
    public static final int ALERT_NONE =0;
    public static final int ALERT_PUSH =1;
    /**
     * Used as the action of every intent broadcast by displayMessage.
     */
    public String DisplayMessage;
    /**
     * Copy of the SENT_TOKEN_TO_SERVER preference, refreshed in each onCreate.
     */
    boolean gcmSentToServer;






//     Constructor
    private PXGcm() {
    }






//  Get current instance
    public static PXGcm getInstance(){
        return instance;
    }



//  Init
    public void init( PXNavM6Activity activity, boolean verbose)
    {
        this.activity = activity;
        this.verbose = verbose;

        // onCreate removes any old receiver before onResume registers it again, so this order
        // leaves exactly one registration.
        onCreate();
        onResume();

    }


//  Destroy
    public void destroy() {

    }


//  Alert if empty
    public static void checkNotNull(Object reference, String name) {
        // Fails fast with a message naming the variable to set, instead of a later bare
        // NullPointerException.
        if (reference == null) {
            throw new NullPointerException("Réglez la variable " + name + " et recompilez.");
        }
    }




//  Check Google Play Services availability
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // The result code and etatGps are stored on the shared PXAppParam; etatGps is 0 when
        // available, 1 for a user-resolvable error, 2 otherwise, and post later sends it as the
        // PXGPS header.
        PXAppParam.getInstance().gpsResultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (PXAppParam.getInstance().gpsResultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(PXAppParam.getInstance().gpsResultCode)) {
                PXAppParam.getInstance().etatGps=1;
            } else {
                PXAppParam.getInstance().etatGps=2;
            }
            return false;
        }
        PXAppParam.getInstance().etatGps=0;
        return true;
    }


//  Receiver for the registration complete broadcast
    private final BroadcastReceiver gcmRegisterBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };



//  Display BroadCast
    public static void displayMessage(String message)
    {
        // The text travels under the "message" extra and is sent through PXNavParam's
        // sendBroadcast.
        Intent intent = new Intent(getInstance().DisplayMessage);
        intent.putExtra("message", message);
        PXNavParam.getInstance().sendBroadcast(intent);
    }















//  Check whether the app process is in the foreground
    static boolean isAppForeground()
    {
        // Before init there is no context to query, so the app counts as not in the foreground.
        if(getInstance().activity == null){
            return false;
        }

        final ActivityManager activityManager = (ActivityManager) getInstance().activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not in the foreground.
        final List<RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return false;
        }
        final String packageName = getInstance().activity.getPackageName();
        for (RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            // Only a process whose name equals the package name and whose importance is foreground
            // counts.
            if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }





//  Task
    public void notifReceived()
    {


        // Pour savoir si on repasse de la notification
        if(activity != null){
            // Reads the push data from the intent the activity currently holds.
            Intent it= activity.getIntent();

            try
            {
                // If the intent carries no extras, getExtras() returns null and the catch below
                // swallows the NullPointerException, so nothing is shown.
                fromApp         = it.getExtras().getBoolean("fromapp");
                bouton          = it.getExtras().getString("action-loc-key");
                body            = it.getExtras().getString("body");
                pushPage        = it.getExtras().getString("pg");
                // getInt returns 0 when "ty" is absent, which the next check maps to type 1.
                type            = it.getExtras().getInt("ty");

                // Type par défaut
                if (type == 0) {
                    type = 1;
                }

                // On enlève l'info pour ne pas la prendre en compte plusieurs fois
                it.removeExtra("action-loc-key");
                // Removing the extras means a later onResume on the same intent does not show the
                // message again.
                it.removeExtra("body");
                it.removeExtra("pg");
                it.removeExtra("fromapp");
                it.removeExtra("ty");

                // Only intents marked fromapp true show a dialog or toast; for example type 2 with
                // body "x" opens dialog 0, while type 1 shows a centred short toast. Notification
                // taps carry fromapp false and fall through to the page branch.
                if( (null != body) && (body.length() > 0) && true == fromApp)
                {
                    if(type == 2)
                    {
                        alertMode = ALERT_PUSH;
                        activity.showDialog(0);
                    }
                    else
                    {
                        // Affichage d'un toast
                        Toast toast;
                        toast = Toast.makeText(activity, body, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
                else if(null != pushPage)
                {
                    // Reached when the message did not come from the running app, or had an empty
                    // body, but named a page.
                    alertMode = ALERT_PUSH;
                    activity.PushPage();
                }


            }catch (NullPointerException e)
            {
            }
        }
    }






//  On Create Gcm
    public void onCreate()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same key that PXGcmServerRequests writes after each registration attempt.
        gcmSentToServer = sharedPreferences.getBoolean(PXGcmServerRequests.SENT_TOKEN_TO_SERVER, false);

        // Unregister
        if (null != gcmRegisterBroadcastReceiver) {
            // Removes a receiver left registered, so the registration in onResume is not doubled.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(gcmRegisterBroadcastReceiver);
        }

        // Register
        if (checkPlayServices())
        {
            // Récup token, et Enregistrement
            Intent intent = new Intent(activity, PXGcmServerRequests.class);
            // The service runs token retrieval and the server call on its own worker thread.
            activity.startService(intent);
        }
    }




//  On Resume Gcm Result
    public void onResume()
    {
        // Enregistrement du receiver, puis traitement des extras de l'Intent
        LocalBroadcastManager.getInstance(activity).registerReceiver(gcmRegisterBroadcastReceiver,
                new IntentFilter(PXGcmServerRequests.REGISTRATION_COMPLETE));
        // Runs after registering the receiver, on every resume, to handle any push extras on the
        // intent.
        notifReceived();

    }






//  On Pause Gcm Result
    public void onPause()
    {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(gcmRegisterBroadcastReceiver);
    }

}
