package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the outside push-service SDK (not the real library). It makes one token per
 * sender and scope and keeps it in the app's preferences, so later calls give the same token.
 */
public class InstanceID {

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = store.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
