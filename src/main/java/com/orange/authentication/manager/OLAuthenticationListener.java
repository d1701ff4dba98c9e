package com.orange.authentication.manager;

/**
 * Receives the state changes of the authentication manager, on the main thread.
 */
public interface OLAuthenticationListener {
    void stateChanged( OLAuthenticationState oldState, OLAuthenticationState newState, OLStateChangedException exception );
}
