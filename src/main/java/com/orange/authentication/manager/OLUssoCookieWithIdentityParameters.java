package com.orange.authentication.manager;

/**
 * Silent authentication reusing a stored identity (its wassup cookie).
 */
public class OLUssoCookieWithIdentityParameters extends OLAuthenticationParameters {

    public OLUssoCookieWithIdentityParameters( OLUssoCookieIdentity oIdentity, String sServiceId )
    {
        put( "IDENTITY", oIdentity );
        put( "SERVICE_ID", sServiceId );
        put( "PARAMETER_USE_LONGTERM_COOKIE", true );
    }
}
