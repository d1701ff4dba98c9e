package com.orange.authentication.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.impl.client.AbstractHttpClient;

/**
 * Base of the authentication managers: one authentication with its parameters, run off the UI thread
 * (asyncAuthentication), its state reported to the listeners of OLAuthenticationManager.
 */
public abstract class Manager
{
    private final Context mContext;
    private final OLAuthenticationParameters mParameters;
    private final NetworkInfo mInitialNetworkInfo;
    private OLAuthenticationState mState = OLAuthenticationState.UNINITIALIZED;
    private volatile boolean mShutdown = false;

    Manager( Context oContext, OLAuthenticationParameters oParameters )
    {
        mContext = oContext;
        mParameters = oParameters;
        ConnectivityManager oConnectivity = (ConnectivityManager) oContext.getSystemService( Context.CONNECTIVITY_SERVICE );
        mInitialNetworkInfo = oConnectivity != null ? oConnectivity.getActiveNetworkInfo() : null;
    }

    public OLAuthenticationParameters getParameters()
    {
        return mParameters;
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * @return the network active when the authentication was asked
     */
    public NetworkInfo getInitialNetworkInfo()
    {
        return mInitialNetworkInfo;
    }

    public AbstractHttpClient getAbstractHttpClient()
    {
        return (AbstractHttpClient) OLAuthenticationManager.getInstance().getHttpClient();
    }

    /**
     * Runs asyncAuthentication on its own thread: READY when it returns (unless it waits for an OTP),
     * FAILURE with the cause when it throws.
     */
    protected void startAsyncAuthentication()
    {
        setState( OLAuthenticationState.AUTHENTICATING, null );
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    asyncAuthentication();
                    if ( getState() != OLAuthenticationState.WAIT_FOR_OTP )
                        setState( OLAuthenticationState.READY, null );
                }
                catch ( Throwable e )
                {
                    Log.w( "orange.authentication.manager", "authentication failed: " + e );
                    setState( OLAuthenticationState.FAILURE, e instanceof OLStateChangedException
                        ? (OLStateChangedException) e : new OLStateChangedException( e ) );
                }
            }
        }, "OLAuthentication" ).start();
    }

    protected abstract void asyncAuthentication();

    public synchronized OLAuthenticationState getState()
    {
        return mState;
    }

    /**
     * Changes the state and tells the listeners (on the main thread); a stopped manager tells nothing.
     */
    public synchronized void setState( OLAuthenticationState eState, OLStateChangedException oException )
    {
        OLAuthenticationState eOldState = mState;
        if ( mShutdown || eOldState == eState )
            return;
        mState = eState;
        OLAuthenticationManager.getInstance().mListeners.sendStateChangedToListeners( eOldState, eState, oException );
    }

    protected void saveIdentity( OLUssoCookieIdentity oIdentity )
    {
        OLAuthenticationManager.getInstance().saveIdentity( mContext, oIdentity );
    }

    public abstract OLAuthenticationIdentity getCurrentIdentity();

    public abstract boolean setPlatform( OLUssoPlatformType ePlatform );

    public abstract boolean setMCO( OLUssoMCO oMCO );

    public boolean setOtp( String sOtp )
    {
        return false;
    }

    public void shutdown()
    {
        mShutdown = true;
    }
}
