/*
 * Integer codes for the identity type carried in the uit field, running from 0 for an unknown user
 * type through 4.
 */
package com.orange.authentication.manager;

/**
 * Identity types (uit field).
 */
public final class OLUssoIdentityType {
    public static final int UNKNOWN_USER_TYPE = 0;
    public static final int MOBILE = 1;
    public static final int INTERNET = 2;
    public static final int MERGED = 3;
    public static final int NSRU = 4;

    private OLUssoIdentityType() {
    }
}
