package com.orange.authentication.manager;

/**
 * One time password authentication: the msisdn first, then the code received by SMS (setOtp).
 */
public class OLUssoCookieWithOtpParameters extends OLAuthenticationParameters {

    public OLUssoCookieWithOtpParameters( String sMsisdn, String sSharedKey, String sServiceId )
    {
        put( "PARAMETER_MSISDN", sMsisdn );
        put( "PARAMETER_SHARED_KEY", sSharedKey );
        put( "SERVICE_ID", sServiceId );
    }

    public void setOtp( String sOtp )
    {
        put( "PARAMETER_OTP", sOtp );
    }
}
