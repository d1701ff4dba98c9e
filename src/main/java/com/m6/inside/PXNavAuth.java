/*
 * Wraps the authentication API for the navigator. The constructor creates the shared API instance
 * and registers this view as its listener. When OnAuthenticationApiAvailable runs, the last used
 * identity is copied into the PXAppParam singleton and the delegate is told the outcome. If no
 * identity can be restored, forced silent mode reports authentNoFurtif; otherwise the sign-in UI
 * starts, and its success callback repeats the same restore check. clearAuthent empties the same
 * PXAppParam fields and signs out.
 */
package com.m6.inside;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.orange.authentication.ConfigureActivity;
import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiIdentity;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.ui.AuthenticationUI;

import fr.jalrevan.pxnav.PXAppParam;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serves both as the API listener and as the click handler for the sso_* buttons; it only sets its
 * own layout params and adds no child views.
 */
public class PXNavAuth extends RelativeLayout implements ClientAuthenticationApiListener, View.OnClickListener  {
	private static final boolean verbose = false;
	private Context context;
	private AuthentDelegate delegate;
	
    private ImageView configure;
    /**
     * Static so that clearAuthent and getAuthenticationApi work without an instance; each
     * constructor call replaces it with a new API object.
     */
    private static ClientAuthenticationApi authenticationApi;
    private AuthenticationUI ui;
    
    /**
     * When true, failing to restore an identity reports authentNoFurtif instead of opening the
     * interactive sign-in.
     */
    private boolean f_force_furtif;
	
	public PXNavAuth(Context context, AuthentDelegate dele, boolean force_furtif) {
		super(context);
	
		this.context = context;
		this.delegate = dele;
		this.f_force_furtif = force_furtif;
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
        authenticationApi = new ClientAuthenticationApiImpl(this.context);
        if (authenticationApi != null) {
            // Passing this makes the callbacks below, starting with OnAuthenticationApiAvailable,
            // drive the restore flow.
            authenticationApi.connectApi(this);
        }
	}
	
    /**
     * Resets each of the eleven fields that setAuthent fills, to false, empty strings or null, and
     * only then signs out.
     */
    public static void clearAuthent() {
    	 PXAppParam.getInstance().isMobileType = false;
    	 PXAppParam.getInstance().displayName = "";
    	 PXAppParam.getInstance().setMsisdn("");
    	 PXAppParam.getInstance().userGivenLogin = null;
    	 PXAppParam.getInstance().cookieName = null;
    	 PXAppParam.getInstance().cookieDomain = null;
    	 PXAppParam.getInstance().cookieValue = null;
    	 PXAppParam.getInstance().cookieDate = null;
    	 PXAppParam.getInstance().cookiePath = null;
    	 PXAppParam.getInstance().httpCookie = null;
    	 PXAppParam.getInstance().segCo = null;
     	disconnect();
    }
    
    /**
     * Any exception from sign-out is swallowed, so callers get no failure signal.
     */
    private static void disconnect() {
        if (authenticationApi != null) {
            try {
                authenticationApi.signOut();

                authenticationApi.getLastUsedIdentity();
                authenticationApi.getCurrentSessionIdentity();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * The configuration is read again before each interactive sign-in. context must be an
     * Activity, and a failed cast is caught like any other error and shown as the sso_erreur
     * toast.
     */
    private void connect() {
        if (authenticationApi != null) {
            try {
                authenticationApi.setAuthenticationConfiguration(ConfigureActivity.readConfiguration((Activity)context, authenticationApi));
                authenticationApi.signInWithUI(this);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.sso_erreur), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same configuration step as connect, but it asks for a sign-in with the last identity and no
     * UI. Errors give the same toast.
     */
    private void silent() {
        if (authenticationApi != null) {
            try {
                    authenticationApi.setAuthenticationConfiguration(ConfigureActivity.readConfiguration((Activity)  context, authenticationApi));   
                    authenticationApi.signInSilentlyUsingLastIdentity(this);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.sso_erreur), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    private void configure() {
        context.startActivity(new Intent(context, ConfigureActivity.class));
    }
    private void display(String aid) {
        try {
            if (authenticationApi != null) {
                ClientAuthenticationApiIdentity conf = authenticationApi.getLastUsedIdentity();
                ClientAuthenticationApiIdentity sid = authenticationApi.getCurrentSessionIdentity();
                if (aid != null) {
                    conf = sid;
                }
                if (conf != null) {
                    setAuthent(conf);
                    PXAppParam.getInstance().authentSuccess = true;
                } else {
                    PXAppParam.getInstance().authentSuccess = false;
                }
            } else {
                PXAppParam.getInstance().authentSuccess = false;
            }
        } catch (Exception e) {
            PXAppParam.getInstance().authentSuccess = false;
        }
    }
    
    /**
     * Prefers the last used identity, and a non-null aid switches to the current session identity.
     * Example: with aid null and a stored identity, setAuthent copies it and true is returned.
     * Lookup exceptions are ignored, so any identity not yet read stays null and gives false. The
     * result is always the value just written to authentSuccess.
     */
    private Boolean TryToRestorLastIndentity(String aid) {
        ClientAuthenticationApiIdentity conf = null;
        ClientAuthenticationApiIdentity sid = null;
        try {
        	conf = authenticationApi.getLastUsedIdentity();
            sid = authenticationApi.getCurrentSessionIdentity();
        } catch (Exception  e) {
        }
        if (aid != null) {
            conf = sid;
        }
        if (conf != null) {
            setAuthent(conf);
            PXAppParam.getInstance().authentSuccess = true;
        } else {
            PXAppParam.getInstance().authentSuccess = false;
        }
        return PXAppParam.getInstance().authentSuccess;
    }
    
    public void onClick(View v) {
        try {
            authenticationApi.getLastUsedIdentity();
            authenticationApi.getCurrentSessionIdentity();
        } catch (Exception  e) {
        }
        
        // Routes by view id; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.sso_configure: {
                configure();
                break;
            }
            case R.id.sso_connect: {
                connect();
                break;
            }
            case R.id.sso_silent: {
                silent();
                break;
            }
            case R.id.sso_disconnect: {
                disconnect();
                break;
            }
        }
    }
    
    public void OnAuthenticationApiAvailable() {
        String aid = null;
        // aid is always null here, so only the last used identity is tried.
        if (TryToRestorLastIndentity(aid) == false) {
        	if (f_force_furtif) {
        		delegate.authentNoFurtif();
        	} else {
        		connect();		
        	}
        } else {
        	delegate.authentOK();      	
        }
    }

    public void OnAuthenticationSuccess(String signInState) {
            // signInState takes the place of aid, so a non-null state makes the current session
            // identity the one restored. If that fails without forced silent mode, connect()
            // starts another interactive sign-in.
            if (TryToRestorLastIndentity(signInState) == false) {
            	if (f_force_furtif) {
            		delegate.authentNoFurtif();
            	} else {
            		connect();		
            	}
            } else {
            	delegate.authentOK();      	
            }
    }
    public void OnAuthenticationError(String strCode) {
    	// Every error code maps to authentNOK; strCode is not inspected.
    	delegate.authentNOK();
    }
    
    /**
     * Outcomes reported by this view: authentOK on a restored identity, authentNOK on an API
     * error, authentNoFurtif when silent mode cannot restore one.
     */
    public interface AuthentDelegate {
        void authentOK();
        void authentNOK();
        void authentNoFurtif();
    }

	private void logIdentity(String from, ClientAuthenticationApiIdentity ident) {
	}
	private void LogIndentity2(ClientAuthenticationApiIdentity ident) {
	}
	
	/**
	 * May return null before any PXNavAuth has been constructed.
	 */
	public static ClientAuthenticationApi getAuthenticationApi() {
		return authenticationApi;
	}
	
	private void setAuthent(ClientAuthenticationApiIdentity ident) {
		
		PXAppParam.getInstance().isMobileType = ident.isMobileType();
		PXAppParam.getInstance().displayName = ident.getDisplayName();
		PXAppParam.getInstance().setMsisdn( ident.getMsisdn());	
		PXAppParam.getInstance().userGivenLogin = ident.getUserGivenLogin();
		PXAppParam.getInstance().cookieName = ident.getCookieName();
		PXAppParam.getInstance().cookieDomain = ident.getCookieDomain();
		PXAppParam.getInstance().cookieValue = ident.getCookieValue();
		PXAppParam.getInstance().cookieDate = ident.getCookieExpiryDate();
		PXAppParam.getInstance().cookiePath = ident.getCookiePath();

		try {
			// The HTTP cookie comes from the current session identity, not from ident; if this
			// throws, httpCookie keeps its previous value.
			PXAppParam.getInstance().httpCookie = authenticationApi.getHttpCookieOfIdentity(authenticationApi.getCurrentSessionIdentity());
		} catch (Exception  e) {}
		
		Map<String,String> fields = ident.getExtraFields();
		
		// The "usc" extra field carries the connection segment; entries are consumed as they are read
		Set<Entry<String, String>> set = fields.entrySet();
		Iterator<Entry<String, String>> i = set.iterator();
		while(i.hasNext()){
			Entry<String, String> me = i.next();
			String clef = me.getKey();
			String valeur = me.getValue();
			// Only the usc key is used. Without it segCo keeps whatever value it had, since
			// setAuthent does not reset it.
			if (clef.compareTo("usc") == 0) PXAppParam.getInstance().segCo = valeur;
		    i.remove();
		}
	}
}
