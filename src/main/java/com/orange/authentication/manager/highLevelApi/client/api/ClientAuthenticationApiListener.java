package com.orange.authentication.manager.highLevelApi.client.api;

/**
 * Authentication API listener.
 * To be implemented by caller application and to be provided to methods.
 * 
 */
public interface ClientAuthenticationApiListener {

    /**
     * Callback that calls when API is ready to be used.
     * 
     */
    void OnAuthenticationApiAvailable ();

    /**
     * Callback that calls when an error occurs.
     * 
     */
    void OnAuthenticationError (String errorCode);

    /**
     * Callback that calls when authentication is a success.
     * 
     * @param identity
     */
    void OnAuthenticationSuccess (String identity);
}
