package com.orange.authentication.manager;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Login checks and conversions.
 */
public final class OLAuthenticationTools {

    private OLAuthenticationTools() {
    }

    public static boolean isEmail( String sLogin )
    {
        return !TextUtils.isEmpty( sLogin ) && Patterns.EMAIL_ADDRESS.matcher( sLogin ).matches();
    }

    /**
     * @return true for an international number without "+" (country code then number, 11 to 15 digits)
     */
    public static boolean isMsisdn( String sLogin )
    {
        return sLogin != null && sLogin.matches( "[0-9]{11,15}" );
    }

    /**
     * "06 12 34 56 78" with header "33" gives "33612345678"; "+33 6..." and "0033 6..." give the same.
     */
    public static String phoneNumberToMsisdn( String sNumber, String sCountryHeader )
    {
        String sMsisdn = sNumber.replaceAll( "[\\s.\\-()]", "" );
        if ( sMsisdn.startsWith( "+" ) )
            return sMsisdn.substring( 1 );
        if ( sMsisdn.startsWith( "00" ) )
            return sMsisdn.substring( 2 );
        if ( sMsisdn.startsWith( "0" ) && sCountryHeader != null )
            return sCountryHeader + sMsisdn.substring( 1 );
        return sMsisdn;
    }
}
