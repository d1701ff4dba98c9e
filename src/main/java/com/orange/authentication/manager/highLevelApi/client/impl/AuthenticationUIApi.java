package com.orange.authentication.manager.highLevelApi.client.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Binder;

import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.AuthenticationUITablet;

/**
 * Authentication SDK public API.
 */
public class AuthenticationUIApi {
        
    /**
     * Static, so one configuration is shared by every instance and caller in this process. It is
     * created on first use, with defaults read from whichever context arrives first.
     */
    private static AuthenticationUIConfiguration _conf;
    private Context _ctx;
    private int _pid;
    
    /**
     * Constructor for SDK for application context.
     * 
     */
    public AuthenticationUIApi (Context ctx, int pid) {
        
        this._ctx = ctx;
        this._pid = pid;
        
        if (_conf == null) {
            _conf = new AuthenticationUIConfiguration(ctx);
        }

        // Construction fails with SecurityException unless the binder caller is signed with the
        // same certificate as this application.
        checkCaller(ctx, Binder.getCallingUid());
}
    
    private void checkCaller (Context ctx, int uid) {

        PackageManager pm = ctx.getPackageManager();
        String msg = "caller uid "+uid +" NOT granted."; //Interface not allowed if caller is not authorized
        
        // Only SIGNATURE_MATCH passes. An unknown uid or an unsigned package gives another result
        // and is rejected. Outside a binder call, getCallingUid returns this process's own uid,
        // which matches itself.
        if (pm.checkSignatures(ctx.getApplicationInfo().uid, uid) != PackageManager.SIGNATURE_MATCH) {
            throw new SecurityException(msg);
        }
    }
    

    /**
     * Gets the authentication configuration.
     * 
     */
    public static AuthenticationUIConfiguration getConfiguration (Context ctx) {
        if (_conf == null) {
            _conf = new AuthenticationUIConfiguration(ctx);
        }
        
        return _conf;
    }
    
    /**
     * 
     * Checks if the API is running on a tablet or a phone device.
     * 
     * @param ctx : The application context.
     * @return True if the device is a tablet, False otherwise.
     */
    public static boolean isTabletDevice (Context ctx) {

        Configuration cf = ctx.getResources().getConfiguration();
        // Smallest width does not depend on orientation, so a device is classified the same way in
        // portrait and landscape.
        return (cf.smallestScreenWidthDp >= 600);
    }
    
    /**
     * 
     * Creates configuration object {@link ClientAuthenticationApiConfiguration}
      * 
     * @return The {@link AuthenticationUIConfiguration} instance {@see ClientAuthenticationApiConfiguration}
     */
    public AuthenticationUIConfiguration createAuthenticationConfiguration () {
        
        checkCaller(_ctx, Binder.getCallingUid());
        
        // Returns the shared instance, not a new one. Edits made through it are seen by every
        // caller immediately.
        return _conf;
    }

    /**
     * 
     * Gets last stored configuration object {@link ClientAuthenticationApiConfiguration}
      * 
     * @return The {@link AuthenticationUIConfiguration} instance {@see ClientAuthenticationApiConfiguration}
     */
    public AuthenticationUIConfiguration getCurrentAuthenticationConfiguration () {
        
        checkCaller(_ctx, Binder.getCallingUid());
        
        return _conf;
    }

    /**
     * Gets the current session identity.
     *
     * @return The current session identity.
     */
    public AuthenticationUIIdentity getCurrentSessionIdentity () {

    	checkCaller(_ctx, Binder.getCallingUid());

    	return AuthenticationUI.getCurrentSessionIdentity();
    }

    /**
     * Gets the last used identity.
     *
     * @return The last used identity.
     */
    public AuthenticationUIIdentity getLastUsedIdentity () {
    	
        checkCaller(_ctx, Binder.getCallingUid());
        
        return AuthenticationUI.getLastUsedIdentity(_ctx);
    }

    /**
     * Stores configuration object.
     * 
     * @param config        : The {@link AuthenticationUIConfiguration} instance to store.
     */
    public void setAuthenticationConfiguration (ClientAuthenticationApiConfiguration config) {
        
        checkCaller(_ctx, Binder.getCallingUid());
        // The cast throws ClassCastException for any other implementation of the interface.
        _conf = (AuthenticationUIConfiguration)config;
        
        // If the platform cannot be switched while running, the manager is shut down and
        // setPlatform is tried once more.
        if (OLAuthenticationManager.getInstance().setPlatform(_conf.getPlatform() ) == false) {
            // Restart
            OLAuthenticationManager.getInstance().shutdown();
            OLAuthenticationManager.getInstance().setPlatform(_conf.getPlatform());
        }
    }

 
    /**
     * Signs with last identity used. If an identity is available, a callback catches it otherwise an error.
     * 
     * @param listener : The listener to catch result.
     */
    public void signInSilentlyUsingLastIdentity (ClientAuthenticationApiListener listener) {
        
        checkCaller(_ctx, Binder.getCallingUid());
        AuthenticationUI.signInWithLastIdentity(_ctx, listener, AuthenticationUIApi.isTabletDevice(_ctx));
    }

    /**
     * Signs in using user credentials. If user is successfully signed in, a callback catches it otherwise an error.
     * 
     * @param listener : The listener to catch result.
     * @param login : The login to be used.
     */
    public void signInWithAppCredentials (ClientAuthenticationApiListener listener,String login, String password, String atos) {
        
        checkCaller(_ctx, Binder.getCallingUid());

        Intent i;

        if(AuthenticationUIApi.isTabletDevice(_ctx)) {
            i = new Intent(_ctx, AuthenticationUITablet.class);
        }
        else {
            i = new Intent(_ctx, AuthenticationUI.class);
        }

        i.putExtra(AuthenticationListeners.CALLER_PID, _pid);
        i.putExtra(AuthenticationUI.LOGIN, login);
        i.putExtra(AuthenticationUI.PASSWORD, password);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Nécessaire pour les applications qui n'on pas d'activity

        // Registered before startActivity so the activity can look the listener up through the
        // CALLER_PID extra. A second sign-in from the same pid replaces the first listener.
        AuthenticationListeners.setListener(_pid, listener);

        _ctx.startActivity(i);
    }
    
    /**
     * Signs in displaying authentication dialog. A callback catches result.
     * 
     * @param listener : The listener to catch result.
     */
    public void signInWithUI (ClientAuthenticationApiListener listener) {
        
        checkCaller(_ctx, Binder.getCallingUid());

        Intent i;
        if (AuthenticationUIApi.isTabletDevice(_ctx) ) {
            i = new Intent(_ctx, AuthenticationUITablet.class);
            i.putExtra("tablet_mode", true);
        }
        else {
            i = new Intent(_ctx, AuthenticationUI.class);
            i.putExtra("tablet_mode", false);
        }

        i.putExtra(AuthenticationListeners.CALLER_PID, _pid);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Nécessaire pour les applications qui n'on pas d'activity
        AuthenticationListeners.setListener(_pid, listener);

        _ctx.startActivity(i);
    }
    
    /**
     * Signs out a user.
     * 
     */
    public void signOut () {
        checkCaller(_ctx, Binder.getCallingUid());
        
        AuthenticationUI.signOut(_ctx);
    }
        
}
