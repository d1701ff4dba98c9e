package com.orange.authentication.manager;

/**
 * Implicit authentication of the SIM over the mobile network.
 */
public class OLUssoCookieMobileImplicitParameters extends OLAuthenticationParameters {

    public OLUssoCookieMobileImplicitParameters( String sServiceId, boolean bKeep )
    {
        put( "SERVICE_ID", sServiceId );
        put( "PARAMETER_USE_LONGTERM_COOKIE", bKeep );
    }
}
