/*
 * Creates the client authentication API when the service is created and connects it with the
 * service as listener. When the API reports that it is available, details of the current session
 * identity are written to the debug log. The other two callbacks do nothing. onStartCommand
 * returns START_STICKY so the system may restart the service, onDestroy disconnects the API, and
 * binding clients receive a TestBinder that holds the service.
 */
package com.orange.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiIdentity;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;

public class TestService extends Service implements ClientAuthenticationApiListener {
	private ClientAuthenticationApiImpl _authenticationApi;
	/**
	 * Built once per service; onBind returns it to every client.
	 */
	private final IBinder mBinder = new TestBinder(this);
	private static String TAG ="TestService";
	public static int NOTIFICATION_ID=24;

	public class TestBinder extends Binder {
		public final Service service;

		public TestBinder(Service service) {
			super();
			this.service = service;
		}
	}

	/**
	 * label is used as the log tag. Nothing is logged when identity is null, and any exception
	 * from the identity getters is caught and logged under TAG instead of reaching the caller.
	 */
	private void logIdentity(String label, ClientAuthenticationApiIdentity identity)
	{
		try {
			
		if(_authenticationApi!=null && identity!=null)
		{
			Log.d(label,"is mobile::"+identity.isMobileType());
			Log.d(label,"display name:"+identity.getDisplayName());
			Log.d(label,"msisdn:"+identity.getMsisdn());
			Log.d(label,"user given login:"+identity.getUserGivenLogin());
			Log.d(label,"is storable:"+identity.isStorable());
			
			Log.d(label,"wasssup cookie dump :");
			Log.d(label,"name :"+identity.getCookieName());
			// the session cookie value is a secret, only its presence is logged
			Log.d(label,"value :"+(identity.getCookieValue()!=null ? "[hidden]" : "null"));
			Log.d(label,"domain :"+identity.getCookieDomain());
			Log.d(label,"expirydate :"+identity.getCookieExpiryDate());
			Log.d(label,"path :"+identity.getCookiePath());
		}	
		} catch(Exception e) {
			Log.d(TAG,"Exception while logging identity:"+e.getMessage());
		}
	}
	
	
	   @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        // We want this service to continue running until it is explicitly
	        // stopped, so return sticky.
	        return START_STICKY;
	    }
	
	@Override
	public void onCreate() {
	   
	    // connectApi registers this service, so OnAuthenticationApiAvailable is the callback that
	    // later uses the API.
	    _authenticationApi =  new ClientAuthenticationApiImpl(getApplicationContext());
	    if(_authenticationApi!=null)
	    {
	        /* authenticationApi initialization */
	        _authenticationApi.connectApi(this);
	       
	    }
	  
	    
	}
	
	
	@Override
	public void onDestroy() {
		// Disconnects before super.onDestroy, while the API object is still held.
		_authenticationApi.disconnectApi();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
	    return mBinder;
	}

	@Override
	public void OnAuthenticationApiAvailable() {
		try {
			// Errors from getCurrentSessionIdentity are caught here, while errors inside
			// logIdentity are caught there.
			logIdentity("current identity from another thread:",_authenticationApi.getCurrentSessionIdentity());
	
		}catch(Exception e)
		{
	        Log.d(TAG,"Pb while using authentication api, exception:"+e.getMessage());
		}
		

	}

	@Override
	public void OnAuthenticationError(String errorId) {
        // Do nothing

	}

	@Override
	public void OnAuthenticationSuccess(String message) {
		// Do nothing

	}

}
