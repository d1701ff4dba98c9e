package com.orange.authentication.manager;

/**
 * Cause of a FAILURE state; its message carries the cause's (an HTTP error keeps the reply body).
 */
public class OLStateChangedException extends Exception {

    public OLStateChangedException( String sMessage )
    {
        super( sMessage );
    }

    public OLStateChangedException( Throwable oCause )
    {
        super( oCause );
    }
}
