package com.orange.authentication.manager;

/**
 * Implicit authentication of the single-line (monobal) access, over Wi-Fi.
 */
public class OLUssoCookieMonobalImplicitParameters extends OLAuthenticationParameters {

    public OLUssoCookieMonobalImplicitParameters( String sServiceId, boolean bKeep )
    {
        put( "SERVICE_ID", sServiceId );
        put( "PARAMETER_USE_LONGTERM_COOKIE", bKeep );
    }
}
