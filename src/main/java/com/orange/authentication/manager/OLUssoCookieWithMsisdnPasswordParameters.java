/*
 * Packs an msisdn login, its password, the long-term cookie choice and a service id; initialize
 * gives them to the same manager as the e-mail variant.
 */
package com.orange.authentication.manager;

/**
 * Authentication with an msisdn login and its password.
 */
public class OLUssoCookieWithMsisdnPasswordParameters extends OLAuthenticationParameters {

    public OLUssoCookieWithMsisdnPasswordParameters( String sMsisdn, String sPassword, boolean bKeep, String sServiceId )
    {
        // Only this value differs from the e-mail parameters, and it marks the login as an msisdn.
        put( "PARAMETER_LOGIN_TYPE", "wt-msisdn" );
        put( "PARAMETER_LOGIN_VALUE", sMsisdn );
        put( "PARAMETER_PASSWORD", sPassword );
        put( "PARAMETER_USE_LONGTERM_COOKIE", bKeep );
        put( "SERVICE_ID", sServiceId );
    }
}
