/*
 * Authenticates HTTP traffic with a wassup cookie and builds a user identity from the reply to a
 * user info request. The manager installs itself as the shared HTTP client's cookie store and
 * response interceptor, so every cookie the client receives and every response status passes
 * through it. getUserInfoUri builds the POST request and parseUserInfoResponse reads the XML reply
 * into the current identity. It then reconciles tags and merge state with stored identities,
 * checks the required fields and stores a new wassup cookie. That cookie reaches addCookie, which
 * persists it on the identity, and shutdown hands the client back a plain cookie store holding no
 * wassup cookie.
 */
package com.orange.authentication.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Authentication manager using the wassup http cookies. This manager contains the logic using USSO brique to
 * authentication.
 */
public class UssoCookieManager extends Manager
    implements HttpResponseInterceptor, CookieStore
{
    /**
     * Real cookie storage behind the CookieStore methods below; this class only adds wassup-cookie
     * tracking on top of it.
     */
    private CookieStore      mCookieStore;
    /**
     * May be null when the last used identity is reused but is not a cookie identity; then
     * addCookie never tracks cookies and parseUserInfoResponse does nothing.
     */
    private final OLUssoCookieIdentity mIdentity;

    private static final String USE_WT_API_RESPONSE_NO_COOKIE_STORAGE      = "1";
    public static final String USE_WT_API_RESPONSE_COOKIE_STORAGE          = "2";
    private static final String USE_WT_API_RESPONSE_DO_COOKIE_STORAGE      = "2";
    private static final String USE_WT_API_RESPONSE_NO_LONG_COOKIE         = "1";

    private static final String NAME                                       = "name";
    private static final String VALUE                                      = "value";
    private static final String DATE_FORMAT                                = "yyyyMMddhhmmss";
    private static final String CONVERTED_TO_LKU                           = "100";

    private static final String UNAVAILABLE                                = "UNAVAILABLE";

    /**
     * The ident fields the user info reply gives
     */
    enum NAMES
    {
        /**
         * Response keys are lower-cased and matched with valueOf, so constants must stay lower
         * case; keys with no constant are kept only as extra wassup fields.
         */
        ufn, uln, uit, uid, uip, ulo, msisdn, dsn, mco, lang, cooses, uidpm, ucs, spr, usc, wct, wvd, uem, usergivenlogin, wrt, aol, tag
    }

    /**
     * Picks the identity in this order: an explicit IDENTITY parameter, then the last used
     * identity if REUSE_LAST_IDENTITY is set, else a fresh empty identity.
     */
    UssoCookieManager( Context oContext, OLAuthenticationParameters oParameters )
    {
        super( oContext, oParameters );

        OLUssoCookieIdentity oIdentity = null;

        if ( oParameters.containsKey( "IDENTITY" ) )
        {
            oIdentity = (OLUssoCookieIdentity) oParameters.get( "IDENTITY" );
        }
        else
        {
            if ( oParameters.get( "REUSE_LAST_IDENTITY" , false ) )
            {
                // If the last used identity has another type, no identity is assigned and
                // mIdentity stays null.
                if ( OLAuthenticationManager.getInstance().getLastUsedIdentity( oContext ) instanceof OLUssoCookieIdentity )
                    oIdentity = (OLUssoCookieIdentity) OLAuthenticationManager.getInstance().getLastUsedIdentity(
                        oContext );
            }
            else
            {
                oIdentity = new OLUssoCookieIdentity();
            }
        }
        mIdentity = oIdentity;
        // Copies the client's current cookies minus any wassup cookie, so the only wassup cookie
        // in play is the one the identity carries.
        mCookieStore = cleanCookieStore(getAbstractHttpClient().getCookieStore());

        if ( mIdentity != null )
        {
        	Cookie oCookie = mIdentity.getCookie();
        	if ( oCookie != null )
        	{
        		mCookieStore.addCookie(oCookie);
        	}
        }
        // From here on the client stores every received cookie through addCookie of this manager,
        // which is how new wassup cookies get saved on the identity.
        getAbstractHttpClient().setCookieStore( this );

        startAsyncAuthentication();
    }
    
    /**
     * Builds a new BasicCookieStore holding every cookie except those whose name matches the
     * wassup cookie name, case-insensitively; the source store is left unchanged.
     */
    private CookieStore cleanCookieStore( CookieStore oCookieStore )
    {
    	CookieStore oCleanedCookieStore = new BasicCookieStore();
    	List<Cookie> oCookies = oCookieStore.getCookies();
    	for ( Cookie oCookie : oCookies )
    	{
    		if ( !UssoPlatform.getWassupCookieName().equalsIgnoreCase( oCookie.getName() ) )
    		{
    			oCleanedCookieStore.addCookie( oCookie );
    		}
    	}
    	return oCleanedCookieStore;
    }

    /**
     * Current time plus two months, used as the lifetime of implicit long cookies that have not
     * been converted.
     */
    private static Date getLongCookieDefaultExpiryDate()
    {
        Calendar oCalendar = java.util.Calendar.getInstance();
        oCalendar.add( Calendar.MONTH, 2 );
        return oCalendar.getTime();
    }

    /**
     * Cookie is non-secure, with the platform's wassup name and path and the given domain.
     */
    protected static Cookie getNewWassupCookie( String sValue, Date oExpiereDate, String sDomain )
    {
        BasicClientCookie oWassupCookie = new BasicClientCookie( UssoPlatform.getWassupCookieName(), sValue );
        // A null expiry date leaves the cookie without one, so it is a session cookie and
        // isPersistent is false.
        if ( oExpiereDate != null )
        {
            oWassupCookie.setExpiryDate( oExpiereDate );
        }
        oWassupCookie.setSecure( false );
        oWassupCookie.setPath( UssoPlatform.getWassupCookiePath() );
        oWassupCookie.setDomain( sDomain );
        return oWassupCookie;
    }

    /**
     * Keeps the last two host labels with a leading dot so the cookie covers sibling hosts; host
     * "a.b.c.d" gives ".c.d", while "b.c" or a one-label host is kept whole, as ".b.c".
     */
    protected static String getUriDomain( Uri oUri )
    {
        String[] sReduceUriHost = oUri.getHost().split( "\\." );
        return "." + ( sReduceUriHost.length <= 2 ? oUri.getHost() : sReduceUriHost[sReduceUriHost.length - 2] + "."
            + sReduceUriHost[sReduceUriHost.length - 1] );
    }

    /**
     * Values that are missing or empty leave the existing email, first name or last name
     * unchanged.
     */
    private void manageCollectiveImpliciteField( OLUssoCookieIdentity mIdentity, OLIdentityOrigin oOrigin )
    {
        // on collective implicit case extra wassup value are mapped to the normal attribut
        if ( oOrigin == OLIdentityOrigin.COLLECTIVE_IMPLICIT )
        {
            String sTempValue = mIdentity.getExtraWassupValue( "pulo" );
            if ( sTempValue != null && sTempValue.length() > 0 )
            {
                mIdentity.setEmail( sTempValue );
            }
            sTempValue = mIdentity.getExtraWassupValue( "pufn" );
            if ( sTempValue != null && sTempValue.length() > 0 )
            {
                mIdentity.setFirstName( sTempValue );
            }
            sTempValue = mIdentity.getExtraWassupValue( "puln" );
            if ( sTempValue != null && sTempValue.length() > 0 )
            {
                mIdentity.setLastName( sTempValue );
            }
        }
    }
    
    /**
     * Each check overwrites the result, so when several fields are missing the last checked one is
     * reported; with aol and wct both missing it returns "wct". Null means all required values are
     * present.
     */
    private String manageMandatoryFields( OLUssoCookieIdentity mIdentity, Date oExpiryDate, String sCooses, String sWct )
    {
        String sMissingField = null;
        if ( TextUtils.isEmpty( mIdentity.getAol() ) )
        {
            sMissingField = "aol";
        }
        if ( TextUtils.isEmpty( mIdentity.getUserId() ) )
        {
            sMissingField = "uid";
        }
        if ( mIdentity.getUserIdentityType() == OLUssoIdentityType.UNKNOWN_USER_TYPE )
        {
            sMissingField = "uit";
        }
        if ( oExpiryDate == null )
        {
            sMissingField = "wvd";
        }
        if ( TextUtils.isEmpty( sCooses ) )
        {
            sMissingField = "cooses";
        }
        if ( TextUtils.isEmpty( sWct ) )
        {
            sMissingField = "wct";
        }
        return sMissingField;
    }

    /**
     * Every cookie goes into the delegate store; only a persistent wassup cookie also updates the
     * identity, which is then passed to saveIdentity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized void addCookie( Cookie oCookie )
    {
        mCookieStore.addCookie( oCookie );
        if ( mIdentity != null && UssoPlatform.getWassupCookieName().equalsIgnoreCase( oCookie.getName() ) && oCookie.isPersistent() )
        {
        	// A wassup cookie valued "deleted" removes the cookie from the identity instead of
        	// storing that value.
        	if ( "deleted".equalsIgnoreCase( oCookie.getValue() ) )
        	{
        		mIdentity.setCookie(null);
        	}
        	else
        	{
        		mIdentity.setCookie(oCookie);
        	}
        	saveIdentity( mIdentity );
        }
    }

    /**
     * Registers this object as response interceptor so process sees every response status of the
     * shared client.
     */
    @Override
    protected void asyncAuthentication()
    {
        super.getAbstractHttpClient().addResponseInterceptor( this );
    }

    /**
     * This and the following store methods delegate to mCookieStore and share this object's lock
     * with addCookie.
     */
    @Override
    public synchronized void clear()
    {
        mCookieStore.clear();
    }

    @Override
    public synchronized boolean clearExpired( Date oDate )
    {
        return mCookieStore.clearExpired( oDate );
    }

    @Override
    public synchronized List getCookies()
    {
        return mCookieStore.getCookies();
    }

    @Override
    public OLAuthenticationIdentity getCurrentIdentity()
    {
        return mIdentity;
    }
    
    /**
	 * Prepare the user info request
	 */
	protected HttpPost getUserInfoUri( String sBaseUriParameter, OLIdentityOrigin oOrigin, boolean bIsShortTermCookie )
	{
		// Every parameter is added twice: to the form body and to the URI builder's query. The
		// query form is only used by the fallback request below.
		String sServicesId = (String) getParameters().get( "SERVICE_ID" );

		// Prefix of the wt-mco value; the MCO name is appended further down.
		StringBuffer sMCO = new StringBuffer( "MCO=" );
		String sURIParameter = getParameters().get( "URI", "" );
		Uri.Builder oBuilder;
		// A non-empty URI parameter overrides the base URI given by the caller.
		if ( TextUtils.isEmpty( sURIParameter ) )
		{
			oBuilder = Uri.parse( sBaseUriParameter ).buildUpon();
		}
		else
		{
			oBuilder = Uri.parse( sURIParameter ).buildUpon();
		}
		oBuilder.appendEncodedPath( "WT/userinfo/" );

		// Created before any query parameter is appended, so this request's URL carries only the
		// path and the data travels in the form body.
		HttpPost oUserInfoRequest = new HttpPost( oBuilder.build().toString() );
		List<NameValuePair> oParameters = new ArrayList<NameValuePair>();

		oParameters.add( new BasicNameValuePair( "serv", sServicesId ) );
		oBuilder.appendQueryParameter( "serv", sServicesId );
		oParameters
		.add( new BasicNameValuePair(
				"info",
				"ufn,uln,uit,uid,uip,ulo,msisdn,dsn,mco,lang,cooses,uidpm,ucs,spr,usc,wct,wvd,uem,wrt,aol,tag,pulo,ispr,ise2,sau,lulo" ) );
		oBuilder.appendQueryParameter( "info",
				"ufn,uln,uit,uid,uip,ulo,msisdn,dsn,mco,lang,cooses,uidpm,ucs,spr,usc,wct,wvd,uem,wrt,aol,tag,pulo,ispr,ise2,sau,lulo" );

		oParameters.add( new BasicNameValuePair( "charset", "utf_8" ) );
		oBuilder.appendQueryParameter( "charset", "utf_8" );

		// MCO source order: the MCO parameter, then the authentication manager's MCO, then OFR
		// when no manager instance exists.
		String sMCOParameter = getParameters().get( "MCO", null );
		if ( sMCOParameter == null )
		{
			if( OLAuthenticationManager.getInstance() != null )
			{
			sMCO.append( OLAuthenticationManager.getInstance().getMCO().name() );
			}
			else
			{
				sMCO.append( OLUssoMCO.OFR.name() );
			}
		}
		else
		{
			sMCO.append( sMCOParameter );
		}

		oParameters.add( new BasicNameValuePair( "wt-mco", sMCO.toString() ) );
		oBuilder.appendQueryParameter( "wt-mco", sMCO.toString() );

		// we manage additional login parameter
		String sLoginType = getParameters().get( "PARAMETER_LOGIN_TYPE", null );
		// When a login type is configured, its value is sent under the login type as key, together
		// with wt-pwd holding the configured password.
		if ( !TextUtils.isEmpty( sLoginType ) )
		{
			oParameters.add( new BasicNameValuePair( sLoginType, getParameters().get(
					"PARAMETER_LOGIN_VALUE", "" ) ) );
			oParameters.add( new BasicNameValuePair( "wt-pwd", getParameters().get(
					"PARAMETER_PASSWORD", "" ) ) );
			oBuilder.appendQueryParameter( sLoginType, getParameters().get(
					"PARAMETER_LOGIN_VALUE", "" ) );
			oBuilder.appendQueryParameter( "wt-pwd", getParameters().get(
					"PARAMETER_PASSWORD", "" ) );

		}

		// cvt
		if ( !bIsShortTermCookie )
		{
			// wt-cvt is sent only for long-term requests: "1" by default, "2" for the three
			// implicit origins and "4" for login/password, the latter two only when
			// PARAMETER_USE_LONGTERM_COOKIE is set.
			String sCVTValue = USE_WT_API_RESPONSE_NO_LONG_COOKIE;
			if ( getParameters().get( "PARAMETER_USE_LONGTERM_COOKIE", false ) )
			{
				if ( oOrigin != null )
				{
					if ( oOrigin == OLIdentityOrigin.MOBILE_IMPLICIT
							|| oOrigin == OLIdentityOrigin.MONOBAL_IMPLICIT
							|| oOrigin == OLIdentityOrigin.COLLECTIVE_IMPLICIT )
					{
						sCVTValue = USE_WT_API_RESPONSE_COOKIE_STORAGE;
					}
					else if ( oOrigin == OLIdentityOrigin.LOGIN_PASSWORD )
					{
						sCVTValue = "4";
					}
				}
			}
			oBuilder.appendQueryParameter( "wt-cvt", sCVTValue );
			oParameters.add( new BasicNameValuePair( "wt-cvt", sCVTValue ) );
		}

		// Collective implicit requests carry an empty wt-idcoll parameter.
		if ( oOrigin == OLIdentityOrigin.COLLECTIVE_IMPLICIT )
		{
			oParameters.add( new BasicNameValuePair( "wt-idcoll", "" ) );
			oBuilder.appendQueryParameter( "wt-idcoll", "" );
		}

		try
		{
			oUserInfoRequest.setEntity( new UrlEncodedFormEntity( oParameters ) );
		}
		catch ( Exception e ) // UnsupportedEncodingException
		{
			// If the form entity cannot be built, the request is rebuilt with all parameters in
			// the URL query instead of the body.
			oUserInfoRequest = new HttpPost( oBuilder.build().toString() );
		}
		if( oUserInfoRequest != null )
		{
			Log.v( "orange.authentication.manager",
					"be aware the log below in http get for testing purpose only." );
			String sHttpGetToLog = oBuilder.build().toString();
			sHttpGetToLog = sHttpGetToLog.replace( new BasicNameValuePair( "wt-pwd",
					getParameters().get( "PARAMETER_PASSWORD", "" ) )
					.toString(), new BasicNameValuePair( "wt-pwd", "*******" ).toString() );
		}
		return oUserInfoRequest;
	}

    /**
     * Finds the stored identity matching the new one, by user id when the convergence status is
     * CREATED or MERGED, otherwise by uidpm, and acts only when the status differs from the stored
     * one.
     */
    protected void manageMerge( OLUssoCookieIdentity mIdentity )
    {
        OLAuthenticationManager oAuthenticationManager = OLAuthenticationManager.getInstance();
        String sId = mIdentity.getUserId();
        OLUssoCookieIdentity oCurrentIdentity = null;
        OLUssoConvergenceStatusState oStoredUCS = null;
        OLUssoConvergenceStatusState oNowUCS = mIdentity.getConvergenceStatus();
        // A missing convergence status is treated as CREATED, which skips all merge handling
        // below.
        if ( oNowUCS == null )
        {
            Log.w( "orange.authentication.manager", "UCS is null => changed to CREATED" );
            oNowUCS = OLUssoConvergenceStatusState.CREATED;
            mIdentity.setConvergenceStatus( oNowUCS );
        }
        switch ( oNowUCS )
        {
            case CREATED:
            case MERGED:
                oCurrentIdentity = oAuthenticationManager.getIdentityByUserId( getContext(), sId );
                break;

            default:
                oCurrentIdentity = oAuthenticationManager.getIdentityByUidpm( getContext(), sId );
                break;
        }
        if ( oCurrentIdentity != null )
        {
            oStoredUCS = oCurrentIdentity.getConvergenceStatus();
        }

        // Merge management
        if ( oNowUCS != OLUssoConvergenceStatusState.CREATED && oStoredUCS != null && !( oNowUCS == oStoredUCS ) )
        {
            Log.i( "orange.authentication.manager", "Merge status change : " + "old = " + oStoredUCS + " | new = " + oNowUCS );
            // Each branch deletes the stored identity made obsolete by the status change, and some
            // first copy its tag onto the new identity.
            switch ( oNowUCS )
            {
                case MERGED:
                    // the stored mobile identity referenced by uidpm is deleted

                    if ( !TextUtils.isEmpty( mIdentity.getUidpm() ) )
                    {
                        OLUssoCookieIdentity oIdentityM = oAuthenticationManager.getIdentityByUserId( getContext(),
                            mIdentity.getUidpm() );
                        // Only a stored MOBILE identity is deleted; a stored identity of another
                        // type under that user id is kept.
                        if ( oIdentityM != null && oIdentityM.getUserIdentityType() == OLUssoIdentityType.MOBILE )
                        {
                            oAuthenticationManager.forceDeleteIdentity( getContext(), oIdentityM );
                            Log.i( "orange.authentication.manager", "Mobile identity (" + mIdentity.getEmail()
                                + ") MERGED with the Internet identity " );
                        }
                    }
                    break;

                case UNMERGED:
                    // A mobile identity looks for the merged identity pointing to it through
                    // uidpm; any other type keeps the tag of the stored identity with its user id.
                    if ( mIdentity.getUserIdentityType() == OLUssoIdentityType.MOBILE )
                    {
                        // uidpm contains userid of the same moblie identity but merged
                        OLUssoCookieIdentity oMergedIdentity = oAuthenticationManager.getIdentityByUidpm( getContext(),
                            mIdentity.getUserId() );
                        if ( oMergedIdentity != null
                            && oMergedIdentity.getUserIdentityType() == OLUssoIdentityType.MERGED )
                        {
                            // We delete the old identity
                            oAuthenticationManager.forceDeleteIdentity( getContext(), oMergedIdentity );
                            Log.i( "orange.authentication.manager", "the old I+M identity (" + oMergedIdentity.getEmail()
                                + ") was UNMERGED and deleleted)" );
                        }
                    }
                    else
                    {
                        // Else we keep the tag of the stored identity
                        OLUssoCookieIdentity oIdentityMobile = oAuthenticationManager.getIdentityByUserId( getContext(),
                            mIdentity.getUserId() );
                        if ( oIdentityMobile != null )
                        {
                            mIdentity.setTag( oIdentityMobile.getTag(), false );
                        }
                    }
                    break;

                case DOWNGRADED_to_M:
                    // We look for the I+M identity whose uidpm is the current user id
                    OLUssoCookieIdentity oMergedIdentity = oAuthenticationManager.getIdentityByUidpm( getContext(),
                        mIdentity.getUserId() );
                    if ( oMergedIdentity != null && oMergedIdentity.getUserIdentityType() == OLUssoIdentityType.MERGED )
                    {
                        // We delete the old identity
                        oAuthenticationManager.forceDeleteIdentity( getContext(), oMergedIdentity );
                        Log.i( "orange.authentication.manager", "the I+M identity (" + oMergedIdentity.getEmail()
                            + ") was DOWNGRADED to M)" );
                    }
                    break;

                case DOWNGRADED_to_I:
                    // We look for the I+M identity with the current user id, keep its tag then delete it
                    OLUssoCookieIdentity oMobileIdentity = oAuthenticationManager.getIdentityByUserId( getContext(),
                        mIdentity.getUserId() );
                    // Only a MERGED stored identity under the same user id is handled; its tag is
                    // kept before it is deleted.
                    if ( oMobileIdentity != null && oMobileIdentity.getUserIdentityType() == OLUssoIdentityType.MERGED )
                    {
                        mIdentity.setTag( oMobileIdentity.getTag(), false );
                        oAuthenticationManager.forceDeleteIdentity( getContext(), oMobileIdentity );
                        Log.i( "orange.authentication.manager", "the I+M identity (" + oMobileIdentity.getEmail()
                            + ") was DOWNGRADED to I)" );
                    }
                    break;

                default:
                    Log.w( "orange.authentication.manager", "nothing to merge" );
                    break;
            }
        }
    }

    /**
     * Copies the tag of the stored identity with the same user id onto the new identity, so tags
     * survive a re-authentication.
     */
    protected void manageTags( OLUssoCookieIdentity oCurrentIdentity )
    {
        OLUssoCookieIdentity oStoredIdentity = OLAuthenticationManager.getInstance().getIdentityByUserId(
            getContext(), oCurrentIdentity.getUserId() );
        if ( oStoredIdentity != null )
        {
            oCurrentIdentity.setTag( oStoredIdentity.getTag(), false );
        }
    }

    /**
     * Call order matters: fields are parsed, then tags, merge state and collective fields are
     * applied. Only then are the required fields checked and the cookie stored, so a failed check
     * stores no cookie.
     */
    protected void parseUserInfoResponse( HttpResponse response, OLIdentityOrigin oOrigin, String sDomain, boolean bIsShortTermCookie, String sUserGivenLogin )
    {
        try
        {
            // A null response, a status other than 200 or a missing body all fail with an
            // OLUssoCookieHttpException carrying the response.
            if ( response == null || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null )
            {
                throw new OLUssoCookieHttpException( response );
            }

            OLUssoCookieIdentity oIdentity = (OLUssoCookieIdentity) this.getCurrentIdentity();
            if ( oIdentity != null )
            {
            	if( !TextUtils.isEmpty( sUserGivenLogin ) )
            	{
            		oIdentity.setUserGivenLogin( sUserGivenLogin );	        	
            	}
                // default computed
                oIdentity.setProductsSubscribtion(0);
                // A null origin keeps the origin already set on the identity.
                if ( oOrigin != null )
                    oIdentity.setOrigin( oOrigin );

                // External general and parameter entities are turned off where the parser supports
                // it; where it doesn't, the exception is ignored and parsing goes on.
                DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
                try
                {
                    oFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
                    oFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
                }
                catch ( ParserConfigurationException e )
                {
                    // feature not supported by this parser
                }

                DocumentBuilder oBuilder;
                Document oDocument;

                oBuilder = oFactory.newDocumentBuilder();

                oDocument = oBuilder.parse( response.getEntity().getContent() );

                Element oRoot = oDocument.getDocumentElement();

                NodeList oList = oRoot.getElementsByTagName( "ident" );

                // A reply with no ident element is rejected as a bad response before any field is
                // changed.
                if ( oList.getLength() == 0 )
                {
                    throw new ParseException( "bad response" );
                }
                OLUssoCookieIdentity oCurrentIdentity = oIdentity;

                // User id known before parsing; a reply for a different uid is rejected in the
                // loop below.
                String sUid = oCurrentIdentity.getUserId();

                String sUidEmail = null;
                String sCooses = null;
                String sWct = null;
                Date oExpiryDate = null;
                NAMES eOtherfield = null;
                if ( oList != null )
                {
                    for ( int i = 0; i < oList.getLength(); i++ )
                    {
                        Node oEntry = oList.item( i );
                        if ( oEntry == null )
                            continue;
                        NamedNodeMap oEntryAttributes = oEntry.getAttributes();
                        if ( oEntryAttributes == null )
                            continue;

                        String sKey = null;
                        String sValue = null;

                        if ( oEntryAttributes.getNamedItem( NAME ) != null )
                            sKey = oEntryAttributes.getNamedItem( NAME ).getNodeValue();
                        if ( oEntryAttributes.getNamedItem( VALUE ) != null )
                        {
                            sValue = oEntryAttributes.getNamedItem( VALUE ).getNodeValue();
                            // The literal UNAVAILABLE is stored as an empty string, both in the
                            // fields and among the extra wassup fields.
                            if ( sValue.equals( UNAVAILABLE ) )
                                sValue = "";
                        }
                        if ( sKey != null )
                        {
                            boolean bIsKnownField = false;
                            try
                            {
                                // valueOf throws for unknown keys; the flag keeps eOtherfield from
                                // the previous entry from being reused.
                                eOtherfield = NAMES.valueOf( sKey.toLowerCase() );
                                bIsKnownField = true;
                            }
                            catch ( Exception e )
                            {
                                // unknown field, only stored as extra wassup field
                            }
                            if ( bIsKnownField )
                            {
	                            switch ( eOtherfield )
	                            {
	                                case ufn:
	                                    oCurrentIdentity.setFirstName( sValue );
	                                    break;
	                                case uln:
	                                    oCurrentIdentity.setLastName( sValue );
	                                    break;
	                                case uit:
	                                    // A non-numeric uit throws NumberFormatException, which
	                                    // leaves this method through the catch at its end.
	                                    oCurrentIdentity.setUserIdentityType( Integer.parseInt( sValue ) );
	                                    break;
	                                case uid:
	                                    // A uid other than the identity's current one aborts
	                                    // parsing; an identity with no uid yet accepts any value.
	                                    if ( sUid != null && !sUid.equals( sValue ) )
	                                    {
	                                        throw new OLUssoCookieHttpException( response );
	                                    }
	                                    oCurrentIdentity.setUserId( sValue );
	                                    break;
	                                case uip:
	                                    oCurrentIdentity.setUserHierarchicalLevel( sValue );
	                                    break;
	                                case ulo:
	                                    oCurrentIdentity.setEmail( sValue );
	                                    break;
	                                case msisdn:
	                                    oCurrentIdentity.setMsisdn( sValue );
	                                    break;
	                                case dsn:
	                                    oCurrentIdentity.setDisplayName( sValue );
	                                    break;
	                                case mco:
	                                    oCurrentIdentity.setMco( sValue );
	                                    break;
	                                case lang:
	                                    oCurrentIdentity.setUserLanguage( sValue );
	                                    break;
	                                case cooses:
	                                    sCooses = sValue;
	                                    break;
	                                case uidpm:
	                                    oCurrentIdentity.setUidpm( sValue );
	                                    break;
	                                case ucs:
	                                    // An empty ucs clears the convergence status, which
	                                    // manageMerge then treats as CREATED.
	                                    oCurrentIdentity.setConvergenceStatus( TextUtils.isEmpty( sValue ) ? null : OLUssoConvergenceStatusState.valueOf( Integer.parseInt( sValue ) ) );
	                                    break;
	                                case spr:
	                                    oCurrentIdentity.setProductsSubscription( sValue );
	                                    break;
	                                case usc:
	                                    oCurrentIdentity.setCommercialSegment( sValue );
	                                    break;
	                                case wct:
	                                    oCurrentIdentity.setWct( sValue );
	                                    sWct = sValue;
	                                    break;
	                                case wvd:
	                                    try
	                                    {
	                                        // wvd is parsed with the yyyyMMddhhmmss pattern; any
	                                        // other form fails as a ParseException.
	                                        oExpiryDate = org.apache.http.impl.cookie.DateUtils.parseDate( sValue,
	                                            new String[] { DATE_FORMAT } );
	                                    }
	                                    catch ( DateParseException e )
	                                    {
	                                        throw new ParseException( "Invalid wassup date format e:" + e.getMessage() );
	                                    }
	                                    break;
	                                case uem:
	                                    sUidEmail = sValue;
	                                    break;
	                                case usergivenlogin:
	                                	oCurrentIdentity.setUserGivenLogin( sValue );
	                                	break;
	                                case wrt:
	                                	oCurrentIdentity.setWrt( sValue );
	                                	break;
	                                case aol:
	                                	oCurrentIdentity.setAol( sValue );
	                                	break;
	                                case tag:
	                                	oCurrentIdentity.setTag(sValue);
	                                	break;
	                                default:
	                                    break;
	    	                    	}
                            }
                            // Every key, known or not, is also stored as an extra wassup field
                            // with its value.
                            oCurrentIdentity.addExtraWassupField( sKey, sValue );
                        }
                    }
                    // uem serves as email only when no ulo value set one, whatever the order of
                    // the entries.
                    if ( sUidEmail != null && oCurrentIdentity.getEmail() == null )
                    {
                        oCurrentIdentity.setEmail( sUidEmail );
                    }
                }

                manageTags( oCurrentIdentity );
                manageMerge( oCurrentIdentity );
                // specific management for Collective cookies
                manageCollectiveImpliciteField( oCurrentIdentity, oOrigin );

                // update time to live
                // for Collectve and Mobile implicit identities not converted to LKU, the default long cookie
                // expiry date is used, no matter of wvd content
                if ( oOrigin != null && ( ( oOrigin == OLIdentityOrigin.MOBILE_IMPLICIT
                    || oOrigin == OLIdentityOrigin.MONOBAL_IMPLICIT || oOrigin == OLIdentityOrigin.COLLECTIVE_IMPLICIT )
                    && bIsShortTermCookie && oCurrentIdentity.getAol() != null
                    && !oCurrentIdentity.getAol().equalsIgnoreCase( CONVERTED_TO_LKU ) ) )
                {
                    // Implicit short-term identities whose aol is not "100" get now plus two
                    // months, whatever wvd said.
                    oExpiryDate = getLongCookieDefaultExpiryDate();
                }
                // check mendatory field
                String sMissingField = manageMandatoryFields( oCurrentIdentity, oExpiryDate, sCooses, sWct );
                // A missing field fails the parse, so no cookie is stored and saveIdentity is not
                // called.
                if( sMissingField != null )
                {
                	throw new ParseException("Mandatory field missing :"+sMissingField);
                }

                // create the correct wassup cookie to store
                boolean bForceShortCookie = getParameters().get( "STORE_SHORT_COOKIE", false );
                // The cookie value is cooses. When wct is "1" and STORE_SHORT_COOKIE is off, no
                // expiry is set, so the cookie lasts only for the session.
                Cookie oWassupCookie = getNewWassupCookie( sCooses, sWct != null
                     && sWct.equalsIgnoreCase( USE_WT_API_RESPONSE_NO_LONG_COOKIE )
                     && !bForceShortCookie ? null : oExpiryDate, sDomain );

                // Goes through this class's addCookie; only a cookie with an expiry date is
                // persistent, so only then are the cookie and identity saved.
                addCookie( oWassupCookie );
            }
        }
        catch ( Throwable e )
        {
            // Rethrows checked and unchecked throwables unchanged without declaring them.
            throw sneakyThrow( e );
        }
    }

    /**
     * Runs on every response of the shared client once asyncAuthentication has registered it.
     */
    @Override
    public void process( HttpResponse oResponse, HttpContext context )
    {
        try
        {
            // Only 401 and 403 are acted on; every other status passes through untouched.
            switch ( oResponse.getStatusLine().getStatusCode() )
            {
                case HttpStatus.SC_UNAUTHORIZED:
                case HttpStatus.SC_FORBIDDEN:
                    OLUssoCookieHttpException oCookieException = new OLUssoCookieHttpException( oResponse );
                    setState( OLAuthenticationState.FAILURE, new OLStateChangedException( oCookieException ) );
                    // Thrown after the state is set to FAILURE, so listeners see the failure
                    // before the request is aborted.
                    throw oCookieException;// client abort
            }
        }
        catch ( Throwable e )
        {
            throw sneakyThrow( e );
        }
    }

    @Override
    public boolean setPlatform( OLUssoPlatformType ePlatform )
    {
        // the platform cannot be changed for cookie management
        return false;
    }

    @Override
    public boolean setMCO( OLUssoMCO oMCO )
    {
        // the MCO cannot be changed for cookie management
        return false;
    }

    /**
     * Sets the system proxy on a request only for the HIPRI mobile network, or the plain mobile
     * network before Ice Cream Sandwich.
     */
    protected void setProxyParams(HttpRequest oRequest, int iNetworkType)
	{
		if (iNetworkType == ConnectivityManager.TYPE_MOBILE_HIPRI
				|| (iNetworkType == ConnectivityManager.TYPE_MOBILE && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH))
		{
			String sHost = null;
			int iPort = -1;
			// From Honeycomb on the proxy comes from the http.proxyHost and http.proxyPort system
			// properties, on older releases from android.net.Proxy; a non-numeric port property
			// throws NumberFormatException.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				sHost = System.getProperty("http.proxyHost");
				String sSystemPort = System.getProperty("http.proxyPort");
				if (sSystemPort != null)
					iPort = Integer.parseInt(sSystemPort);
			}
			else
			{
				sHost = Proxy.getDefaultHost();
				iPort = Proxy.getDefaultPort();
			}

			// A null host or a port of zero or less leaves the request's proxy settings unchanged.
			if (sHost != null && iPort > 0)
			{
				Log.i("orange.authentication.manager", "use system proxy : " + sHost + ":" + iPort);
				HttpHost oProxy = new HttpHost(sHost, iPort);
				oRequest.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, oProxy);
			}
			else
				Log.i("orange.authentication.manager", "no proxy data to set : " + sHost + ":" + iPort);
		}
	}

    /**
     * Order matters: the interceptor is removed first, then the client gets a fresh store holding
     * every current cookie except the wassup one, so it no longer routes cookies through this
     * manager.
     */
    @Override
	public void shutdown()
	{
		super.shutdown();
		getAbstractHttpClient().removeResponseInterceptorByClass( this.getClass() );
		getAbstractHttpClient().setCookieStore(cleanCookieStore(mCookieStore));
	}

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable oThrowable ) throws T
    {
        // Generic type erasure makes this cast unchecked, so a checked throwable escapes without
        // being declared; callers write "throw sneakyThrow(e)" so the compiler sees the method end
        // there.
        throw (T) oThrowable;
    }
}
