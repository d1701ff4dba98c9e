/*
 * Registers an account authenticator with the Android account manager: each bind creates an
 * AccountAuthenticator and hands back its binder. addAccount never creates an account itself; it
 * returns an intent for the phone or tablet sign-in activity, carrying the caller's response
 * object so that activity can answer. getAuthToken checks the token type and an account name from
 * the options, then copies the account's stored user data into the reply. The remaining callbacks
 * return null, a fixed label or a negative feature check.
 */
package com.orange.authentication.manager.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIApi;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.AuthenticationUITablet;
import com.orange.authentication.manager.ui.R;

/**
 * The service which exposes the Orange account authenticator to the account manager.
 */
public class AuthenticatorService extends Service {
	
	/**
	 * Keys under which per-account user data is stored in AccountManager; getAuthToken copies each
	 * value back under the same key.
	 */
	static public  final String KEY_TYPE 			        = "KEY_TYPE";
	static public  final String KEY_USER_GIVEN_LOGIN 		= "KEY_USER_GIVEN_LOGIN"; 
	static public  final String KEY_DISPLAY_NAME  			= "KEY_DISPLAY_NAME";
	static public  final String KEY_MSISDN        			= "KEY_MSISDN";
	static public  final String KEY_WCT           			= "KEY_WCT";
	static public  final String KEY_ORIGIN       			= "KEY_ORIGIN";
	static public  final String KEY_EXTRAS        			= "KEY_EXTRAS";	
	
	/**
	 * Cookie fields are stored as plain strings, including the expiry date and the secure flag.
	 */
	static public  final String KEY_COOKIE_NAME	    		= "KEY_COOKIE_NAME";
	static public  final String KEY_COOKIE_VALUE  	    	= "KEY_COOKIE_VALUE";
	static public  final String KEY_COOKIE_DOMAIN  			= "KEY_COOKIE_DOMAIN";
	static public  final String KEY_COOKIE_DATE	    		= "KEY_COOKIE_DATE";
	static public  final String KEY_COOKIE_PATH	    		= "KEY_COOKIE_PATH";
	static public  final String KEY_COOKIE_IS_SECURE    	= "KEY_COOKIE_IS_SECURE";
	 
	/**
	 * Key in the getAuthToken options bundle that holds the account name to check.
	 */
	static public  final String KEY_EMAIL_OR_MSISDN   	= "KEY_EMAIL_OR_MSISDN";   

	
	/**
	 * The only two token types getAuthToken accepts; each label appends a fixed suffix to its type
	 * string.
	 */
	static public  final String TYPE_FULL_ACCESS                     = "Full access";
	static public  final String TYPE_FULL_ACCESS_LABEL  	         = TYPE_FULL_ACCESS + " to an Orange account";
	static public  final String TYPE_READ_ONLY                       = "Read only";
	static public  final String TYPE_READ_ONLY_LABEL  	             = TYPE_READ_ONLY + " access to an Orange account";
	
	public static final String WASSUP_DATE_FORMAT = "yyyyMMddhhmmss";

	@Override
	public IBinder onBind(final Intent intent) {
		
		// A new authenticator is built on every bind; AccountManager talks to it only through the
		// returned binder.
		AccountAuthenticator authenticator = new AccountAuthenticator(this);
		return authenticator.getIBinder(); 
	}

	/**
	 * Implementation of AbstractAccountAuthenticator for Orange accounts.
	 */
	public class AccountAuthenticator extends AbstractAccountAuthenticator {

	    /**
	     * Used to read the account type resource and to obtain the AccountManager.
	     */
	    private final Context _ctx;

	    public AccountAuthenticator(final Context context) {
	        super(context);        
	        _ctx = context;
	    }
	    
		/**
	     * Checks whether an account with the given name exists
	     */
	    private boolean hasAccount(final AccountManager am, final String name) {

	        // Only accounts of the type named by the account_type_id resource are searched, and
	        // the name match is exact and case-sensitive. A null array counts as no accounts.
	        final Account availableAccounts[] = am.getAccountsByType(_ctx.getResources().getString(R.string.account_type_id));
	        if(availableAccounts != null) {
	        	
	        	for(Account a: availableAccounts) {
	        		if (a.name.equals(name))
	        			return true;
	        	}
	        }
	        return false;
	    }	
	    
	    /*
	     * Interface implementation 
	     */

	    /**
	     * Returns an intent launching the authentication UI to add an account
	     *
	     */
	    @Override
	    public Bundle addAccount(final AccountAuthenticatorResponse response, 
	    						 final String accountType, 
	    						 final String authTokenType,
	                             final String requiredFeatures[], 
	                             final Bundle options) {
	        final Bundle reply = new Bundle();
	        
	        final Intent intent;
	        
	        // The activity class depends on the device class, and the tablet_mode extra repeats
	        // that choice for the activity.
	        if(AuthenticationUIApi.isTabletDevice(_ctx)) {
	        	intent = new Intent(_ctx, AuthenticationUITablet.class);
	            intent.putExtra("tablet_mode", true);
	        }
	        else {
	        	intent = new Intent(_ctx, AuthenticationUI.class);
	            intent.putExtra("tablet_mode", false);
	        }
	        
	        // The response object lets the sign-in activity return its result to the
	        // AccountManager caller. NEW_TASK lets the activity start from a non-activity context.
	        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // An intent under KEY_INTENT tells AccountManager to show this UI rather than finish
	        // at once.
	        reply.putParcelable(AccountManager.KEY_INTENT, intent);
	        
	        return reply;
	    }

	    @Override
	    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
	            Account account, Bundle options) {
	        // No confirmation flow; the result is null.
	        return null;
	    }

	    /**
	     * Returns the data stored for the account when the token type is known
	     * and an account with the name given in the options exists.
	     *
	     */
	    @Override
	    public Bundle getAuthToken(final AccountAuthenticatorResponse response,
	            final Account account, 
	            final String authTokenType, 
	            final Bundle loginOptions) {
	    	
	    	final Bundle result = new Bundle();
	    	
	        final AccountManager am = AccountManager.get(_ctx);
	        
	        String name = null;
	    	// With no options the name stays null, which the name check below rejects.
	    	if (loginOptions!=null) {
	    		name = loginOptions.getString(KEY_EMAIL_OR_MSISDN);
	    	}
	    	
			/* check that the account type is ok*/
			if((!authTokenType.equals(TYPE_FULL_ACCESS)) && (!authTokenType.equals(TYPE_READ_ONLY))) {
				
				// The checks run in order, and the first one that fails puts only an error message
				// in the result. For example, type "Read only" with an empty name gives "invalid
				// orange account name".
				result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid orange account type");
			}
			/* check the account name */
			else if(TextUtils.isEmpty(name)) {
				
				result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid orange account name");
			}
			else if (!hasAccount(am, name)) {
				
				// The name must equal an existing account's name of this account type.
				result.putString(AccountManager.KEY_ERROR_MESSAGE, "unknown orange account name");
			}
			else {
				/* send orange account data to user */

				result.putString(KEY_TYPE, 			     	am.getUserData(account, KEY_TYPE));
				result.putString(KEY_USER_GIVEN_LOGIN, 		am.getUserData(account, KEY_USER_GIVEN_LOGIN));
				result.putString(KEY_DISPLAY_NAME, 	    	am.getUserData(account, KEY_DISPLAY_NAME));	    	
				result.putString(KEY_MSISDN, 		  	 	am.getUserData(account, KEY_MSISDN));
				result.putString(KEY_WCT, 		  	 		am.getUserData(account, KEY_WCT));
				result.putString(KEY_ORIGIN, 		  	 	am.getUserData(account, KEY_ORIGIN));	    	
				result.putString(KEY_EXTRAS, 		  	 	am.getUserData(account, KEY_EXTRAS));	    		 

				// Cookie values come back as the stored strings, so callers must parse the date
				// and the secure flag themselves.
				result.putString(KEY_COOKIE_NAME, 	    	am.getUserData(account, KEY_COOKIE_NAME));
				result.putString(KEY_COOKIE_DOMAIN, 	    am.getUserData(account, KEY_COOKIE_DOMAIN));
				result.putString(KEY_COOKIE_PATH, 	    	am.getUserData(account, KEY_COOKIE_PATH));
				result.putString(KEY_COOKIE_DATE, 	    	am.getUserData(account, KEY_COOKIE_DATE));
				result.putString(KEY_COOKIE_IS_SECURE, 	    am.getUserData(account, KEY_COOKIE_IS_SECURE));

				result.putString(KEY_COOKIE_VALUE, 	    	am.getUserData(account, KEY_COOKIE_VALUE));
			}
	        // On success the bundle holds only user-data strings read from the account argument,
	        // with no KEY_AUTHTOKEN entry. A key with nothing stored yields a null entry.
	        return result;
	    }

	    @Override
	    public String getAuthTokenLabel(String authTokenType) {
	    	String authTokenLabel = null;
	    	
	    	// Fallback for other types: "Other" becomes "Other (Label)", and a null type gives
	    	// "null (Label)".
	    	authTokenLabel = authTokenType + " (Label)";
	    	
	    	if(TYPE_FULL_ACCESS.equals(authTokenType)) {
	    		authTokenLabel = TYPE_FULL_ACCESS_LABEL;
	    	}
	    	else if(TYPE_READ_ONLY.equals(authTokenType)) {
	    		authTokenLabel = TYPE_READ_ONLY_LABEL;
	    	}
	    	
	    	return authTokenLabel;
	    }

	    @Override
	    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
	            String authTokenType, Bundle loginOptions) {
	        // No credential update; the result is null.
	        return null;
	    }

	    @Override
	    public Bundle hasFeatures(AccountAuthenticatorResponse response,
	            Account account, String[] features) {
	        final Bundle result = new Bundle();
	        // Reports false for any requested features, including an empty list.
	        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
	        return result;
	    }

	    @Override
	    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
	        // No property editing; the result is null.
	        return null;
	    }
	}
}
