package com.orange.authentication.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.orange.authentication.tools.AuthenticationListener;

import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.json.JSONObject;

/**
 * Entry point of the low-level authentication: one manager at a time, chosen by the class of the parameters
 * given to initialize; its state changes go to the listeners on the main thread. The kept identities are
 * stored (preferences, one JSON entry per user id) with the user id of the last one used.
 */
public final class OLAuthenticationManager
{
    private static final OLAuthenticationManager INSTANCE = new OLAuthenticationManager();

    private static final String PREFERENCES = "com.orange.authentication.manager.identities";
    private static final String LAST_USED_KEY = "LAST_USED_UID";
    private static final String IDENTITY_KEY = "IDENTITY_";

    final AuthenticationListener mListeners = new AuthenticationListener();
    private final HttpClient mHttpClient = new DefaultHttpClient( new PoolingClientConnectionManager( getSchemeRegistry() ) );
    private Manager mManager;
    private OLUssoPlatformType mPlatform = OLUssoPlatformType.PROD_OFR_PLATFORM;
    private OLUssoMCO mMCO = OLUssoMCO.OFR;

    private OLAuthenticationManager()
    {
        // the wassup cookies the managers build carry the domain of the SSO hosts (.operator-fr.example):
        // they are sent to every host of that domain
        mHttpClient.getParams().setParameter( ClientPNames.COOKIE_POLICY, CookiePolicy.NETSCAPE );
    }

    /**
     * http and https schemes; https goes through the platform's SSLSocketFactory (the one the framework
     * classes define) by its SocketFactory interface.
     */
    private static SchemeRegistry getSchemeRegistry()
    {
        SchemeRegistry oRegistry = new SchemeRegistry();
        oRegistry.register( new Scheme( "http", 80, PlainSocketFactory.getSocketFactory() ) );
        oRegistry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );
        return oRegistry;
    }

    public static OLAuthenticationManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Stops the running authentication, if any, and starts the one the parameters describe.
     */
    public synchronized void initialize( Context oContext, OLAuthenticationParameters oParameters )
    {
        shutdown();
        Context oAppContext = oContext.getApplicationContext();
        if ( oParameters instanceof OLUssoCookieWithIdentityParameters )
            mManager = new UssoCookieWithIdentityManager( oAppContext, (OLUssoCookieWithIdentityParameters) oParameters );
        else if ( oParameters instanceof OLUssoCookieWithEmailPasswordParameters
            || oParameters instanceof OLUssoCookieWithMsisdnPasswordParameters )
            mManager = new UssoCookieLoginPasswordManager( oAppContext, oParameters );
        else if ( oParameters instanceof OLUssoCookieMobileImplicitParameters )
            mManager = new UssoCookieMobileImplicitManager( oAppContext, (OLUssoCookieMobileImplicitParameters) oParameters );
        else if ( oParameters instanceof OLUssoCookieCollectiveImplicitParameters )
            mManager = new UssoCookieCollectiveImplicitManager( oAppContext, (OLUssoCookieCollectiveImplicitParameters) oParameters );
        else if ( oParameters instanceof OLUssoCookieMonobalImplicitParameters )
            mManager = new UssoCookieMonobalImplicitManager( oAppContext, (OLUssoCookieMonobalImplicitParameters) oParameters );
        else if ( oParameters instanceof OLUssoCookieWithOtpParameters )
            mManager = new UssoCookieOtpManager( oAppContext, (OLUssoCookieWithOtpParameters) oParameters );
        else
            throw new IllegalArgumentException( "unknown authentication parameters " + oParameters );
    }

    public synchronized void shutdown()
    {
        if ( mManager != null )
        {
            mManager.shutdown();
            mManager = null;
        }
    }

    public void addListener( OLAuthenticationListener oListener )
    {
        mListeners.addListener( oListener );
    }

    public void removeListener( OLAuthenticationListener oListener )
    {
        mListeners.removeListener( oListener );
    }

    public HttpClient getHttpClient()
    {
        return mHttpClient;
    }

    /**
     * @return the identity of the running authentication, null when none runs
     */
    public synchronized OLAuthenticationIdentity getCurrentIdentity()
    {
        return mManager != null ? mManager.getCurrentIdentity() : null;
    }

    public OLUssoPlatformType getPlatform()
    {
        return mPlatform;
    }

    /**
     * @return false when the running manager cannot change its platform (shut it down first)
     */
    public synchronized boolean setPlatform( OLUssoPlatformType ePlatform )
    {
        if ( ePlatform != mPlatform && mManager != null && !mManager.setPlatform( ePlatform ) )
            return false;
        mPlatform = ePlatform;
        return true;
    }

    public OLUssoMCO getMCO()
    {
        return mMCO;
    }

    public synchronized boolean setOtp( String sOtp )
    {
        return mManager != null && mManager.setOtp( sOtp );
    }

    // stored identities

    private static SharedPreferences getPreferences( Context oContext )
    {
        return oContext.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
    }

    private static OLUssoCookieIdentity readIdentity( String sJson )
    {
        try
        {
            return sJson == null ? null : OLUssoCookieIdentity.fromJson( new JSONObject( sJson ) );
        }
        catch ( Exception e )
        {
            Log.w( "orange.authentication.manager", "unreadable stored identity: " + e );
            return null;
        }
    }

    /**
     * Stores the identity and makes it the last used one.
     */
    void saveIdentity( Context oContext, OLUssoCookieIdentity oIdentity )
    {
        try
        {
            getPreferences( oContext ).edit()
                .putString( IDENTITY_KEY + oIdentity.getUserId(), oIdentity.toJson().toString() )
                .putString( LAST_USED_KEY, oIdentity.getUserId() ).commit();
        }
        catch ( Exception e )
        {
            Log.w( "orange.authentication.manager", "identity not stored: " + e );
        }
    }

    public OLAuthenticationIdentity getLastUsedIdentity( Context oContext )
    {
        return getIdentityByUserId( oContext, getPreferences( oContext ).getString( LAST_USED_KEY, null ) );
    }

    public OLUssoCookieIdentity getIdentityByUserId( Context oContext, String sUserId )
    {
        return sUserId == null ? null : readIdentity( getPreferences( oContext ).getString( IDENTITY_KEY + sUserId, null ) );
    }

    /**
     * @return the stored identity whose uidpm is the given user id
     */
    public OLUssoCookieIdentity getIdentityByUidpm( Context oContext, String sUidpm )
    {
        for ( Map.Entry<String, ?> oEntry : getPreferences( oContext ).getAll().entrySet() )
        {
            if ( oEntry.getKey().startsWith( IDENTITY_KEY ) )
            {
                OLUssoCookieIdentity oIdentity = readIdentity( (String) oEntry.getValue() );
                if ( oIdentity != null && sUidpm != null && sUidpm.equals( oIdentity.getUidpm() ) )
                    return oIdentity;
            }
        }
        return null;
    }

    /**
     * Forgets a stored identity (and the last used mark when it was that one).
     */
    public void forceDeleteIdentity( Context oContext, OLUssoCookieIdentity oIdentity )
    {
        SharedPreferences oPreferences = getPreferences( oContext );
        SharedPreferences.Editor oEditor = oPreferences.edit().remove( IDENTITY_KEY + oIdentity.getUserId() );
        if ( oIdentity.getUserId() != null && oIdentity.getUserId().equals( oPreferences.getString( LAST_USED_KEY, null ) ) )
            oEditor.remove( LAST_USED_KEY );
        oEditor.commit();
    }

    public void deleteIdentity( Context oContext, OLUssoCookieIdentity oIdentity )
    {
        forceDeleteIdentity( oContext, oIdentity );
    }
}
