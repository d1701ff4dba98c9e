package com.orange.authentication.manager;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Unexpected reply of the SSO; the message holds the status line and the reply body.
 */
public class OLUssoCookieHttpException extends Exception {

    public OLUssoCookieHttpException( HttpResponse oResponse )
    {
        super( describe( oResponse ) );
    }

    private static String describe( HttpResponse oResponse )
    {
        if ( oResponse == null )
            return "no response";
        String sBody = "";
        try
        {
            if ( oResponse.getEntity() != null )
                sBody = EntityUtils.toString( oResponse.getEntity() );
        }
        catch ( Exception e )
        {
            // body already read
        }
        return oResponse.getStatusLine() + " " + sBody;
    }
}
