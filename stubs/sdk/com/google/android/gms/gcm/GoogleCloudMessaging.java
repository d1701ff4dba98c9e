package com.google.android.gms.gcm;

/**
 * Stand-in for the outside push-service SDK (not the real library): the scope of push tokens.
 */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
