package com.orange.authentication.manager;

/**
 * Implicit authentication of the collective (home box) access.
 */
public class OLUssoCookieCollectiveImplicitParameters extends OLAuthenticationParameters {

    public OLUssoCookieCollectiveImplicitParameters( String sServiceId, boolean bKeep )
    {
        put( "SERVICE_ID", sServiceId );
        put( "PARAMETER_USE_LONGTERM_COOKIE", bKeep );
    }
}
