package com.orange.authentication.manager;

/**
 * How an identity was obtained.
 */
public enum OLIdentityOrigin {
    MOBILE_IMPLICIT, MONOBAL_IMPLICIT, COLLECTIVE_IMPLICIT, LOGIN_PASSWORD, OTP
}
