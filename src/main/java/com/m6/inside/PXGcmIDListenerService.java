package com.m6.inside;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PXGcmIDListenerService extends InstanceIDListenerService {
    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server.
        Intent intent = new Intent(this, PXGcmServerRequests.class);
        // A refreshed token goes through the same fetch-and-register path as the first
        // registration.
        startService(intent);
    }
}
