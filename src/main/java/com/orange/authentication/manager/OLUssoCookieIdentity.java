/*
 * Carries one SSO identity: its profile fields, its wassup cookie and any extra fields, with
 * setters the managers fill it through. toJson and fromJson turn it into and back from the flat
 * JSON object that OLAuthenticationManager stores in preferences, and both use the same short
 * keys. fromJson throws JSONException on a malformed entry, and the manager's readIdentity turns
 * that into null.
 */
package com.orange.authentication.manager;

import android.text.TextUtils;

import com.orange.authentication.tools.Parameters;

import java.util.Date;
import java.util.Iterator;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity given by the SSO user info (ident fields) with its wassup cookie.
 */
public class OLUssoCookieIdentity extends OLAuthenticationIdentity {

    /**
     * Set through setCookie, or rebuilt by fromJson as a BasicClientCookie from the flattened
     * cookie keys.
     */
    private Cookie mCookie;
    private String mUserId;
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mMsisdn;
    private String mDisplayName;
    private String mMco;
    private String mUserLanguage;
    private String mUidpm;
    private String mCommercialSegment;
    private String mWct;
    private String mWrt;
    private String mAol;
    private String mUserGivenLogin;
    private String mUserHierarchicalLevel;
    private String mTag;
    private String mProductsSubscription;
    /**
     * Compared by isMobile, isInternet, isMerged and isNSRU; fromJson falls back to this same
     * default when "uit" is missing.
     */
    private int mUserIdentityType = OLUssoIdentityType.UNKNOWN_USER_TYPE;
    /**
     * Null when the status is unknown; toJson then writes no "ucs" key.
     */
    private OLUssoConvergenceStatusState mConvergenceStatus;
    private OLIdentityOrigin mOrigin;
    /**
     * Final, so the instance that getExtraWassupFields returns is this map itself, and changes
     * made through it show up here and in toJson.
     */
    private final Parameters mExtraWassupFields = new Parameters();

    public Cookie getCookie() { return mCookie; }
    public void setCookie( Cookie oCookie ) { mCookie = oCookie; }
    public String getUserId() { return mUserId; }
    public void setUserId( String sUserId ) { mUserId = sUserId; }
    public void setFirstName( String sFirstName ) { mFirstName = sFirstName; }
    public void setLastName( String sLastName ) { mLastName = sLastName; }
    public String getEmail() { return mEmail; }
    public void setEmail( String sEmail ) { mEmail = sEmail; }
    public String getMsisdn() { return mMsisdn; }
    public void setMsisdn( String sMsisdn ) { mMsisdn = sMsisdn; }
    public String getDisplayName() { return mDisplayName; }
    public void setDisplayName( String sDisplayName ) { mDisplayName = sDisplayName; }
    public void setMco( String sMco ) { mMco = sMco; }
    public void setUserLanguage( String sUserLanguage ) { mUserLanguage = sUserLanguage; }
    public String getUidpm() { return mUidpm; }
    public void setUidpm( String sUidpm ) { mUidpm = sUidpm; }
    public String getCommercialSegment() { return mCommercialSegment; }
    public void setCommercialSegment( String sCommercialSegment ) { mCommercialSegment = sCommercialSegment; }
    public String getWct() { return mWct; }
    public void setWct( String sWct ) { mWct = sWct; }
    public void setWrt( String sWrt ) { mWrt = sWrt; }
    public String getAol() { return mAol; }
    public void setAol( String sAol ) { mAol = sAol; }
    public String getUserGivenLogin() { return mUserGivenLogin; }
    public void setUserGivenLogin( String sUserGivenLogin ) { mUserGivenLogin = sUserGivenLogin; }
    public String getUserHierarchicalLevel() { return mUserHierarchicalLevel; }
    public void setUserHierarchicalLevel( String sLevel ) { mUserHierarchicalLevel = sLevel; }
    public int getUserIdentityType() { return mUserIdentityType; }
    public void setUserIdentityType( int iType ) { mUserIdentityType = iType; }
    public OLUssoConvergenceStatusState getConvergenceStatus() { return mConvergenceStatus; }
    public void setConvergenceStatus( OLUssoConvergenceStatusState eStatus ) { mConvergenceStatus = eStatus; }
    public OLIdentityOrigin getOrigin() { return mOrigin; }
    public void setOrigin( OLIdentityOrigin eOrigin ) { mOrigin = eOrigin; }
    public String getTag() { return mTag; }

    /**
     * Always replaces the current tag, even with null.
     */
    public void setTag( String sTag )
    {
        setTag( sTag, true );
    }

    /**
     * @param bOverride false keeps a tag already set (a tag given by the SSO wins over a stored one)
     */
    public void setTag( String sTag, boolean bOverride )
    {
        // TextUtils.isEmpty treats null and "" alike: with mTag "a", setTag("b", false) keeps "a";
        // with mTag null or "", it sets "b".
        if ( bOverride || TextUtils.isEmpty( mTag ) )
            mTag = sTag;
    }

    /**
     * Stores the decimal text in the same field as the String setter, so 3 becomes "3".
     */
    public void setProductsSubscribtion( int iProducts )
    {
        mProductsSubscription = Integer.toString( iProducts );
    }

    public void setProductsSubscription( String sProducts )
    {
        mProductsSubscription = sProducts;
    }

    public void addExtraWassupField( String sKey, String sValue )
    {
        mExtraWassupFields.put( sKey, sValue );
    }

    public String getExtraWassupValue( String sKey )
    {
        // The cast holds for values added by addExtraWassupField, which only puts Strings.
        return (String) mExtraWassupFields.get( sKey );
    }

    public Parameters getExtraWassupFields()
    {
        return mExtraWassupFields;
    }

    public boolean isMobile() { return mUserIdentityType == OLUssoIdentityType.MOBILE; }
    public boolean isInternet() { return mUserIdentityType == OLUssoIdentityType.INTERNET; }
    public boolean isMerged() { return mUserIdentityType == OLUssoIdentityType.MERGED; }
    public boolean isNSRU() { return mUserIdentityType == OLUssoIdentityType.NSRU; }

    /**
     * Stored form (see OLAuthenticationManager).
     */
    JSONObject toJson() throws JSONException
    {
        // Each string field is put even when null; org.json removes or skips a key whose value is
        // null, so null fields are simply absent, and fromJson's optString(key, null) gives null
        // back.
        JSONObject oJson = new JSONObject();
        oJson.put( "uid", mUserId ).put( "ufn", mFirstName ).put( "uln", mLastName ).put( "ulo", mEmail )
            .put( "msisdn", mMsisdn ).put( "dsn", mDisplayName ).put( "mco", mMco ).put( "lang", mUserLanguage )
            .put( "uidpm", mUidpm ).put( "usc", mCommercialSegment ).put( "wct", mWct ).put( "wrt", mWrt )
            .put( "aol", mAol ).put( "userGivenLogin", mUserGivenLogin ).put( "uip", mUserHierarchicalLevel )
            .put( "tag", mTag ).put( "spr", mProductsSubscription ).put( "uit", mUserIdentityType );
        // Stored as the ordinal, so MERGED is written as 1; fromJson maps it back with
        // valueOf(int), and a code outside 0 to 4 reads back as null.
        if ( mConvergenceStatus != null )
            oJson.put( "ucs", mConvergenceStatus.ordinal() );
        // Stored by enum name, for example "OTP"; fromJson reads it back with Enum.valueOf, which
        // throws on an unknown name.
        if ( mOrigin != null )
            oJson.put( "origin", mOrigin.name() );
        // The cookie is flattened into top-level keys rather than nested, and fromJson tests
        // "cookieName" to decide whether there is one.
        if ( mCookie != null )
        {
            oJson.put( "cookieName", mCookie.getName() ).put( "cookieValue", mCookie.getValue() )
                .put( "cookieDomain", mCookie.getDomain() ).put( "cookiePath", mCookie.getPath() )
                .put( "cookieSecure", mCookie.isSecure() );
            // Written as epoch milliseconds; a cookie with no expiry date writes no key and comes
            // back with a null expiry.
            if ( mCookie.getExpiryDate() != null )
                oJson.put( "cookieExpiry", mCookie.getExpiryDate().getTime() );
        }
        // Always written, even when empty, because fromJson requires this key.
        oJson.put( "extras", new JSONObject( mExtraWassupFields ) );
        return oJson;
    }

    static OLUssoCookieIdentity fromJson( JSONObject oJson ) throws JSONException
    {
        OLUssoCookieIdentity oIdentity = new OLUssoCookieIdentity();
        oIdentity.mUserId = oJson.optString( "uid", null );
        oIdentity.mFirstName = oJson.optString( "ufn", null );
        oIdentity.mLastName = oJson.optString( "uln", null );
        oIdentity.mEmail = oJson.optString( "ulo", null );
        oIdentity.mMsisdn = oJson.optString( "msisdn", null );
        oIdentity.mDisplayName = oJson.optString( "dsn", null );
        oIdentity.mMco = oJson.optString( "mco", null );
        oIdentity.mUserLanguage = oJson.optString( "lang", null );
        oIdentity.mUidpm = oJson.optString( "uidpm", null );
        oIdentity.mCommercialSegment = oJson.optString( "usc", null );
        oIdentity.mWct = oJson.optString( "wct", null );
        oIdentity.mWrt = oJson.optString( "wrt", null );
        oIdentity.mAol = oJson.optString( "aol", null );
        oIdentity.mUserGivenLogin = oJson.optString( "userGivenLogin", null );
        oIdentity.mUserHierarchicalLevel = oJson.optString( "uip", null );
        oIdentity.mTag = oJson.optString( "tag", null );
        oIdentity.mProductsSubscription = oJson.optString( "spr", null );
        oIdentity.mUserIdentityType = oJson.optInt( "uit", OLUssoIdentityType.UNKNOWN_USER_TYPE );
        // The key is tested first because getInt throws JSONException when the key is missing.
        if ( oJson.has( "ucs" ) )
            oIdentity.mConvergenceStatus = OLUssoConvergenceStatusState.valueOf( oJson.getInt( "ucs" ) );
        if ( oJson.has( "origin" ) )
            oIdentity.mOrigin = OLIdentityOrigin.valueOf( oJson.getString( "origin" ) );
        if ( oJson.has( "cookieName" ) )
        {
            // Once "cookieName" is present, "cookieValue" must be present too, or getString throws
            // and the whole identity is lost.
            BasicClientCookie oCookie = new BasicClientCookie( oJson.getString( "cookieName" ), oJson.getString( "cookieValue" ) );
            oCookie.setDomain( oJson.optString( "cookieDomain", null ) );
            oCookie.setPath( oJson.optString( "cookiePath", null ) );
            // optBoolean gives false when the key is missing.
            oCookie.setSecure( oJson.optBoolean( "cookieSecure" ) );
            if ( oJson.has( "cookieExpiry" ) )
                oCookie.setExpiryDate( new Date( oJson.getLong( "cookieExpiry" ) ) );
            oIdentity.mCookie = oCookie;
        }
        // getJSONObject throws when "extras" is missing, so an entry without it cannot be read.
        JSONObject oExtras = oJson.getJSONObject( "extras" );
        for ( Iterator<String> it = oExtras.keys(); it.hasNext(); )
        {
            String sKey = it.next();
            // Goes through addExtraWassupField, so each value is kept as a String.
            oIdentity.addExtraWassupField( sKey, oExtras.getString( sKey ) );
        }
        return oIdentity;
    }
}
