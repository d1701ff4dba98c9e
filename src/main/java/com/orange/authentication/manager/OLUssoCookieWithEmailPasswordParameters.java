/*
 * Packs an e-mail login, its password, the long-term cookie choice and a service id under string
 * keys; initialize hands these parameters to the login/password manager.
 */
package com.orange.authentication.manager;

/**
 * Authentication with an e-mail login and its password.
 */
public class OLUssoCookieWithEmailPasswordParameters extends OLAuthenticationParameters {

    public OLUssoCookieWithEmailPasswordParameters( String sEmail, String sPassword, boolean bKeep, String sServiceId )
    {
        // The msisdn parameters use the same keys, so this login type value is what tells the two
        // apart.
        put( "PARAMETER_LOGIN_TYPE", "wt-email" );
        put( "PARAMETER_LOGIN_VALUE", sEmail );
        put( "PARAMETER_PASSWORD", sPassword );
        put( "PARAMETER_USE_LONGTERM_COOKIE", bKeep );
        put( "SERVICE_ID", sServiceId );
    }
}
