/*
 * Client sign-in API backed by an in-process AuthenticationUIApi built for the calling app's uid.
 * Most operations first check that this helper exists. They then forward the call and turn any
 * exception into a ClientAuthenticationApiException whose message is that exception's toString().
 * The version string is read once from the package info. connectApi reports availability at once,
 * and getHttpCookieOfIdentity builds a java.net.HttpCookie from an identity's cookie fields.
 */
package com.orange.authentication.manager.highLevelApi.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiException;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiIdentity;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIApi;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.util.Date;

public class ClientAuthenticationApiImpl implements ClientAuthenticationApi {
	
	private static final String TAG = "ClientAuthenticationApiImpl";
	 
	/**
	 * Set once in the constructor; the null checks in each method guard against it being absent.
	 */
	private AuthenticationUIApi _authenticationApi;
	/**
	 * "none" until the constructor runs, and "unknown" if the package lookup fails.
	 */
	private String _version = "none";
	
	public ClientAuthenticationApiImpl(final Context ctx) {
		
		// The app's uid is passed so the helper acts on behalf of this application.
		_authenticationApi = new AuthenticationUIApi(ctx, ctx.getApplicationInfo().uid);
		
	    final PackageManager pm = ctx.getPackageManager();
	    final String packageName = ctx.getPackageName();
	    try {
			// versionName of the package the context belongs to; any lookup failure falls back to
			// "unknown".
			_version= pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			_version = "unknown";
		}
	}
	
	/*
	 * from ClientAuthenticationApi
	 */

	@Override
	public void signInWithUI(final ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException {
		// Each forwarding method follows this pattern. A missing helper gives a fixed message, and
		// other failures are rethrown with e.toString() as the message, e.g.
		// "java.lang.IllegalStateException: msg".
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			_authenticationApi.signInWithUI(listener);
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}

	@Override
	public void signInSilentlyUsingLastIdentity(final ClientAuthenticationApiListener listener) throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			_authenticationApi.signInSilentlyUsingLastIdentity(listener);
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}

	/**
	 * Not part of the interface. Note that the helper takes appId last, after login and password.
	 */
	public void signInWithAppCredentials(final ClientAuthenticationApiListener listener, final String appId, final String login, final String password) throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			_authenticationApi.signInWithAppCredentials(listener, login, password, appId);
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}

	@Override
	public void signOut() throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			_authenticationApi.signOut();
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}
	
	@Override
	public ClientAuthenticationApiIdentity getLastUsedIdentity() throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			return _authenticationApi.getLastUsedIdentity();
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}
	
	@Override
	public ClientAuthenticationApiIdentity getCurrentSessionIdentity() throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			return _authenticationApi.getCurrentSessionIdentity();
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}
	
	@Override
	public String getApiVersion() {
		return _version;
	}
	
	/**
	 * The listener is called synchronously on the caller's thread, before this method returns.
	 */
	@Override
	public void connectApi(final ClientAuthenticationApiListener listener) {
		// the API is local, so it is available right away
		listener.OnAuthenticationApiAvailable();
	}

	/**
	 * Nothing to release, since no connection is held.
	 */
	@Override
	public void disconnectApi() {
	}
	
	@Override
	public void setAuthenticationConfiguration(final ClientAuthenticationApiConfiguration conf) throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			_authenticationApi.setAuthenticationConfiguration(conf);
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}
	
	@Override
	public ClientAuthenticationApiConfiguration getAuthenticationConfiguration() throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			// Maps to the helper's current configuration getter.
			return _authenticationApi.getCurrentAuthenticationConfiguration();
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}
	}
	
	@Override
	public ClientAuthenticationApiConfiguration createAuthenticationConfiguration() throws ClientAuthenticationApiException {
		if(_authenticationApi == null) throw new ClientAuthenticationApiException("authentication api not available");
		
		try {
			return _authenticationApi.createAuthenticationConfiguration();
		} catch (Exception e) {
			throw new ClientAuthenticationApiException(e.toString());
		}

	}
	
	@Override
	public HttpCookie getHttpCookieOfIdentity(final ClientAuthenticationApiIdentity identity) throws ClientAuthenticationApiException {
		// Stays null when the identity has no cookie name, so callers get no cookie rather than an
		// error.
		HttpCookie cookie= null;
		if (identity.getCookieName()!=null) {
			cookie = new HttpCookie(identity.getCookieName(), identity.getCookieValue());
			cookie.setDomain(identity.getCookieDomain());
			cookie.setPath(identity.getCookiePath());
			cookie.setSecure(identity.isCookieSecure());
			
			try {
				String cookieExpiresDate = identity.getCookieExpiryDate();
				if (cookieExpiresDate!=null) {
					// Parsed with the default-locale date-time format, so the stored string must
					// match that format.
					Date date = DateFormat.getDateTimeInstance().parse(cookieExpiresDate);
					// Remaining lifetime in seconds. For example, an expiry two hours ahead gives
					// 7,200,000 ms / 1000 = 7200.
					long cookieMaxAge = (date.getTime() - System.currentTimeMillis()) / 1000;
					
					// An expiry now or in the past gives zero or less.
					if(cookieMaxAge <=0) {
						throw new ClientAuthenticationApiException("cookie max age <0, Android device set with wrong time ?");
					}
					if(cookieMaxAge>=Integer.MAX_VALUE ) {
						throw new ClientAuthenticationApiException("cookie max age too big, greater than max int.");
					}
					// The two bounds checks keep the int cast from wrapping.
					cookie.setMaxAge((int)cookieMaxAge);
				}
			}
			catch(Exception e) {
				// This catches both parse errors and the range exceptions thrown above. The
				// message becomes "cookie date parsing issue:" followed by the original message.
				throw new ClientAuthenticationApiException("cookie date parsing issue:" + e.getMessage());
			}
		}
		return cookie;
	}
}
