/*
 * Fetches the push token and registers it with a remote server over HTTP, retrying with growing
 * pauses, then records the outcome in the SENT_TOKEN_TO_SERVER preference and broadcasts
 * REGISTRATION_COMPLETE locally for PXGcm. enregistrement and desenregistrement build the URL and
 * report progress through PXGcm.displayMessage. post sends the request with device headers read
 * from PXAppParam. A non-200 status, a reason phrase other than "OK" or a timeout becomes an
 * IOException, which enregistrement retries, while a malformed URL becomes an
 * IllegalArgumentException, which stops at once.
 */
package com.m6.inside;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.tools.LOG;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class PXGcmServerRequests extends IntentService {

    private static final String TAG = "PXGcmServerRequests";
    /**
     * Preference key also read by PXGcm.onCreate.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Local broadcast action that PXGcm.onResume registers its receiver for.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    // Pour l'enregistrement chez Jalrevan
    private static final int maxTry=5;
    private static final Random random = new Random();
    /**
     * Base pause in milliseconds before the second attempt.
     */
    private static final int tempo=2000;


    public PXGcmServerRequests()
    {
        // The IntentService worker name is the sender id string, so PXNavParam must be ready when
        // the system creates this service.
        super(PXNavParam.getInstance().getString(R.string.gcm_defaultSenderId));
    }


//  Enregistrement auprès de Jalrevan, avec jusqu'à maxTry essais
    public static boolean enregistrement(String token)
    {
        if (PXGcm.getInstance().verbose) {
            LOG.i(TAG, "Enregistrement du terminal (Id: %s)", token);
        }
        // Only "&" parameters are appended, so the base URL must already carry a query string. The
        // token is added unencoded.
        String url = PXNavParam.getInstance().getString(R.string.Android_base_url_gcm)+"&r=1"+"&token="+token;


//      On va faire 5 essais (non paramétrable par service Web...),
//      avec une pause initiale de 2s à 3s (tempo + random), doublée après chaque échec
        long backoff = tempo + random.nextInt(1000);

        // With an initial pause of 2500 ms, four failures sleep 2500, 5000, 10000 and 20000 ms,
        // 37.5 s in all, and the fifth failure ends the loop without sleeping.
        for (int i = 1; i <= maxTry; i++)
        {
            if (PXGcm.getInstance().verbose) {
                LOG.d(TAG, "Tentative d'enregistrement N° %d", i);
            }

            try
            {
                // On essaie et si le post est OK, on sort
                PXGcm.getInstance().displayMessage("Tentative d'enregistrement chez Jalrevan (" + i + "/" + maxTry + ")");
                // No parameters, so the body is empty and the token travels only in the URL.
                post(url, null);
                PXGcm.getInstance().displayMessage("Terminal enregistré chez Jalrevan !");
                // The first attempt that does not throw ends the retries with success.
                return true;

            }catch (IOException e)
            {

                // Et si la tentative ne marche pas !
                if (PXGcm.getInstance().verbose) {
                    LOG.e(TAG, "Echec de la tentative d'enregistrement N°%d (%s)", i, e);
                }

                // Si c'était le dernier essai... on arrete
                if(i == maxTry)
                {
                    // No pause after the last attempt.
                    break;
                }

                // Tout sauf le dernier essai...

                try
                {
                    // On va pause pendant "backoff", multiplié par 2 à chaque tentative
                    if (PXGcm.getInstance().verbose) {
                        LOG.d(TAG, "Pause de %dms avant nouvel essai", backoff);
                    }
                    // Sleeps on the service worker thread, so later intents wait until the retries
                    // are done.
                    Thread.sleep(backoff);
                    backoff *= 2;
                }
                catch (InterruptedException e1)
                {
                    if (PXGcm.getInstance().verbose) {
                        Log.e(TAG, "Thread interrompue avant la fin des essais...");
                    }
                    // Restores the interrupt flag cleared by the catch before giving up.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            catch (IllegalArgumentException e)
            {
                // Signalement URL invalide
                PXGcm.getInstance().displayMessage("URL Invalide " + url);

                // A malformed URL cannot succeed on retry, so it stops at once.
                return false;
            }
        }

        // Impossible d'enregistrer
        PXGcm.getInstance().displayMessage("Impossible d'enregistrer le terminal chez Jalrevan après" + maxTry + "essais.");

        // Reached only after maxTry failed attempts.
        return false;
    }





//  Desenregistrement auprès de Jalrevan
    public static void desenregistrement(String token)
    {
        if (PXGcm.getInstance().verbose) {
            LOG.i(TAG, "Désenregistrement Terminal (Id = %s)", token);
        }
        // Uses the activity held by PXGcm, so PXGcm.init must have run first; the token goes in
        // the body, not the URL.
        String url = PXGcm.getInstance().activity.getString(R.string.Android_base_url_gcm)+"&ur=1";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        try
        {
            // The body becomes "token=" followed by the token.
            post(url, params);
            PXGcm.getInstance().displayMessage("Terminal supprimé chez Jalrevan !");

        }catch (IOException e)
        {
            PXGcm.getInstance().displayMessage("Impossible de désenregistrer le terminal chez Jalrevan.");

        }
        catch (IllegalArgumentException e)
        {
            // Signalement URL invalide
            PXGcm.getInstance().displayMessage("URL Invalide " + url);

        }
    }





//  Envoi de la requête HTTP vers Jalrevan
    private static void post(String endpoint, Map<?, ?> params)
            throws IOException
    {
        if (PXGcm.getInstance().verbose) {
            LOG.d(TAG, "Envoi de requête: %s", endpoint);
        }

        URL url;

        try
        {
            // MalformedURLException is turned into IllegalArgumentException so callers can tell it
            // apart from network IOExceptions.
            url = new URL(endpoint);

        }catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("Url invalide: " + endpoint);
        }

        StringBuilder bodyBuilder = new StringBuilder();
        if(null != params){
            // Joins key=value pairs with "&" in the map's iteration order, values unencoded; for
            // example {token=abc} gives "token=abc", and a null map gives an empty body.
            Iterator<?> iterator = params.entrySet().iterator();
            // constructs the request body using the parameters
            while (iterator.hasNext()) {
                Map.Entry<?, ?> param = (Map.Entry<?, ?>) iterator.next();
                bodyBuilder.append(param.getKey()).append('=')
                        .append(param.getValue());
                if (iterator.hasNext()) {
                    bodyBuilder.append('&');
                }
            }
        }

        String body = bodyBuilder.toString();
        if (PXGcm.getInstance().verbose) {
            LOG.v(TAG, "Envoi de '%s' à l'URL %s", body, url);
        }
        // Uses the platform default charset, and this byte count is the fixed length declared
        // below.
        byte[] bytes = body.getBytes();

        HttpURLConnection conn = null;

        try
        {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The declared length must equal the number of bytes written to the output stream.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");

            conn.addRequestProperty("User-Agent", PXAppParam.getInstance().userAgent);

            // The alias header is sent only when a value is set.
            if (null != PXAppParam.getInstance().msisdnChiffre) {
                conn.addRequestProperty("PXALIAS", PXAppParam.getInstance().msisdnChiffre);
            }

            conn.addRequestProperty("PXSC", PXAppParam.getInstance().segCo);
            conn.addRequestProperty("PXCP", "1");
            conn.addRequestProperty("PXPH", PXAppParam.getInstance().modeleHttp);
            conn.addRequestProperty("PXV", PXAppParam.getInstance().versionHttp);
            conn.addRequestProperty("PXW", PXAppParam.getInstance().screenWidth + "");
            conn.addRequestProperty("PXH", PXAppParam.getInstance().screenHeight + "");
            conn.addRequestProperty("PXDP", PXAppParam.getInstance().densityDPI + "");


            // Carries the state recorded by PXGcm.checkPlayServices.
            conn.addRequestProperty("PXGPS", PXAppParam.getInstance().etatGps + "");
            if(PXAppParam.getInstance().f_wifi) {
                conn.addRequestProperty("PXWF", "1");
            }
            conn.addRequestProperty("PXRAM", PXAppParam.getInstance().availableRam + "");
            if(Build.VERSION.SDK_INT <= 22){
                // The device identifier header is sent only up to SDK level 22.
                conn.addRequestProperty("PXUD", PXAppParam.getInstance().uuid);
            }
            // Each timeout is 5 s; a timeout lands in the SocketTimeoutException handler below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);


            // Sends the request with its body, and the timeouts apply from here. Headers must all
            // be set before this call.
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Waits for the response status line.
            int status = conn.getResponseCode();

            // Any status other than 200 becomes an IOException, which enregistrement counts as a
            // failed attempt.
            if (status != 200) {
                if (PXGcm.getInstance().verbose) {
                    LOG.e(TAG, "Erreur requête post ( Status %d )", status);
                }
                throw new IOException("Erreur requête post ( Status " + status + " )");
            }
            else
            {
                String resultAnswer = conn.getResponseMessage();
                // A 200 status also needs a reason phrase of exactly "OK".
                if (!resultAnswer.equals("OK"))
                {
                    if (PXGcm.getInstance().verbose) {
                        LOG.e(TAG, "Erreur requête post ( Retour %d )", resultAnswer);
                    }
                    throw new IOException("Erreur requête post ( Retour non OK " + resultAnswer + " )");
                }
            }

        }
        catch (SocketTimeoutException ste)
        {
            if (PXGcm.getInstance().verbose) {
                LOG.e(TAG, "Erreur requête post ( Timeout: %s )", endpoint);
            }
            // Rethrown as an IOException so the caller's retry logic treats a timeout like any
            // other failure.
            throw new IOException("Erreur requête post ( Timeout: " + endpoint + " )");

        }
        finally
        {
            if (conn != null) {
                // Releases the connection on success and on every exception.
                conn.disconnect();
            }
        }
    }






    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Initially this call goes out to the network to retrieve the token, subsequent calls
            // are local.
            InstanceID instanceID = InstanceID.getInstance(this);
            // The sender id comes from the same resource used to name the worker.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if (PXGcm.getInstance().verbose) {
                LOG.i(TAG, "GCM Registration Token: %s", token);
            }

            boolean over = PXGcmServerRequests.enregistrement(token);
            if(over == true) {
                // Stores whether registration succeeded, for PXGcm.onCreate to read later.
                sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();
            }else {
                sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
            }
        } catch (Exception e)
        {

            if (PXGcm.getInstance().verbose) {
                LOG.i(TAG, "GCM Enregistrement Erreur");
            }
            // Any exception leads to a registration call with a null token, which string
            // concatenation sends as "token=null".
            enregistrement(null);
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        // Sent whatever the outcome, to the receiver PXGcm registers in onResume.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
