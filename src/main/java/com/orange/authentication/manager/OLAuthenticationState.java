package com.orange.authentication.manager;

/**
 * States of an authentication manager, reported to the listeners on each change.
 */
public enum OLAuthenticationState {
    UNINITIALIZED, AUTHENTICATING, READY, FAILURE, WAIT_FOR_OTP
}
