package app.push.server;

import android.content.Context;

import com.push.gcm.client.GcmUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the outside push client library (not the real library): tells the push server
 * about a registration id, POST regId=<id> to SERVER_URL/register or /unregister. A 200 answer
 * marks the device registered (or not) on the server, in GcmUtils.
 */
public final class PushServerClient {

    static final String SERVER_URL = "http://push.splash.example/gcm";

    public static boolean register(Context context, String regId) {
        if (post(SERVER_URL + "/register", regId)) {
            GcmUtils.setRegisteredOnServer(context, true);
            return true;
        }
        return false;
    }

    public static boolean unregister(Context context, String regId) {
        if (post(SERVER_URL + "/unregister", regId)) {
            GcmUtils.setRegisteredOnServer(context, false);
            return true;
        }
        return false;
    }

    private static boolean post(String endpoint, String regId) {
        HttpURLConnection conn = null;
        try {
            byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(endpoint).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return conn.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
