package com.orange.authentication.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Routes the process over the mobile data network (the former high priority mobile connection) when
 * the active network is another one, so that an implicit authentication reaches the SSO from the mobile network.
 */
class HipriManager {

    private static final long TIMEOUT_SECONDS = 10;

    private final Context mContext;

    HipriManager(Context context) {
        mContext = context;
    }

    /**
     * @param host host the request goes to
     * @return true when the traffic now goes over the mobile network
     */
    boolean useHipriIfRequired(String host) {
        final ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        final Network[] mobile = new Network[1];
        final CountDownLatch latch = new CountDownLatch(1);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mobile[0] = network;
                latch.countDown();
            }
        };
        connectivity.requestNetwork(request, callback);
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (mobile[0] == null) {
            connectivity.unregisterNetworkCallback(callback);
            Log.w("orange.authentication.manager", "no mobile network to reach " + host);
            return false;
        }
        return connectivity.bindProcessToNetwork(mobile[0]);
    }
}
