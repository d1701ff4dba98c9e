package com.orange.authentication.manager.highLevelApi.client.api;

import java.net.HttpCookie;

/**
 * Authentication SDK public API.
 */
public interface ClientAuthenticationApi {

    /**
     * Platform names accepted by ClientAuthenticationApiConfiguration.setAuthenticationPlatform,
     * matched ignoring case, and returned by getAuthenticationPlatform. A name outside this list
     * selects PROD_FR. AuthenticationUIConfiguration repeats these literals in its PLATFORMS
     * array, so a renamed or added name must be changed in both places.
     */
    String PROD_FREE_FR = "PROD_FREE_FR";
    String PROD_FR = "PROD_FR";
    String PROD_COM = "PROD_COM";
    String PREPROD_FR = "PREPROD_FR";
    String PREPROD_COM = "PREPROD_COM";
    String INTEG_FR = "INTEG_FR";
    /**
     * getAvailablePlatforms lists these seven in a different order, with PROD_FREE_FR first, so
     * its indexes do not line up with the order declared here.
     */
    String INTEG_COM = "INTEG_COM";
    
    /**
     * Creates configuration object.
     * 
     * @return the {@link ClientAuthenticationApiConfiguration} instance.
     */
    ClientAuthenticationApiConfiguration createAuthenticationConfiguration () throws ClientAuthenticationApiException ;
    
    /**
     * Gets current stored configuration object.
     * 
     * @return The {@link ClientAuthenticationApiConfiguration} instance.
     */
    ClientAuthenticationApiConfiguration getAuthenticationConfiguration () throws ClientAuthenticationApiException ;
    
    /**
     * Stores configuration object.
     * 
     * @param config        : The {@link ClientAuthenticationApiConfiguration} instance to store.
     */
    void setAuthenticationConfiguration (ClientAuthenticationApiConfiguration config) throws ClientAuthenticationApiException ;
    
    /**
     * Gets last used identity.
     * 
     * @return The {@link ClientAuthenticationApiIdentity} instance of last used identity.
     */
    ClientAuthenticationApiIdentity getLastUsedIdentity () throws ClientAuthenticationApiException ;

    /**
     * Gets current session identity.
     * 
     * @return the {@link ClientAuthenticationApiIdentity} instance of current session.
     */
    ClientAuthenticationApiIdentity getCurrentSessionIdentity () throws ClientAuthenticationApiException ;

    /**
     * Gets current version of API.
     * 
     * @return The version number
     */
    String getApiVersion ();
    
    /**
     * Gets cookie of required identity.
     * 
     * @return The Cookie of required identity.
     */
    HttpCookie getHttpCookieOfIdentity(ClientAuthenticationApiIdentity identity) throws ClientAuthenticationApiException ;

    /**
     * Connect the API to SDK internals.
     * 
     * @param listener : The {@link ClientAuthenticationApiListener} which will catch result.
     */
    void connectApi (ClientAuthenticationApiListener listener) ;

    /**
     * Shutdown the connection between the API and SDK internals.
     */
    void disconnectApi ();
    
    /**
     * Sign in automaticaly with last identity used.
     * 
     */
    void signInSilentlyUsingLastIdentity(ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException ;

    /**
     * Sign in displaying authentication dialog. 
     */
    void signInWithUI(ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException ;
    
    /**
     * Release current identity.
     */
    void signOut() throws ClientAuthenticationApiException ;
    
}
