package com.google.android.gms.common;

/**
 * Stand-in for the outside push-service SDK (not the real library): the result codes of the
 * services availability check.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
}
