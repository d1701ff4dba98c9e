/*
 * Shows a web test page in a WebView after removing all cookies and then adding the current
 * session cookie, so the page sees only that session. The path comes from the PATH_WT_KEY extra
 * that ConfigureActivity sends. It is joined between a fixed host and a fixed suffix to build an
 * https URL. Caching is turned off so each visit fetches the page again.
 */
package com.orange.authentication;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiIdentity;

public class WebViewWTTest extends Activity {
    private WebView _webView; 
    private String _path=null;
    private static final String REMINDER = "testussowt/printenv"; 
    
    private static String DOMAIN="sso.provider.example";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // force portrait for smartphone devices
        if(getResources().getConfiguration().screenWidthDp < 600)
           	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       
        setContentView(R.layout.activity_webtest);
      
        // 1- disable cache
        
        _webView = (WebView) findViewById(R.id.testwebview);
        // With no cache, every load goes to the server and uses the cookies set below.
        _webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _webView.getSettings().setAppCacheEnabled(false);
      
        // 3- initialize file path
        _path = getIntent().getStringExtra(ConfigureActivity.PATH_WT_KEY);
      
        // 4- Clean CookieManager to force re-authentication silently
        CookieSyncManager.createInstance(this.getApplicationContext());   
        // Every cookie is removed first, so the one injected below is the only session the page
        // can see.
        CookieManager cookieManager = CookieManager.getInstance();
    	cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        
        // 5- injection of the session cookie, if an identity exists, with its domain
		ClientAuthenticationApi api=PXNavAuth.getAuthenticationApi(); 
		ClientAuthenticationApiIdentity iden=null;
		try {
		// finish only schedules the close, so if this throws, onCreate still runs to the end with
		// iden null and injects no cookie.
		iden=api.getCurrentSessionIdentity();
		} catch(Exception e) {
			 Toast.makeText(this,
	                  getString(R.string.no_identity),
	            Toast.LENGTH_LONG).show();
	            finish(); //if error occurs, never go to the application
		}
		
		// The cookie is set only when an identity exists with a USSO URI; it is stored for the
		// identity's cookie domain as "name=value; Secure".
		if(iden !=null && iden.getUssoUri()!=null)
		{
		cookieManager.setCookie(iden.getCookieDomain(),iden.getCookieName()+"="+iden.getCookieValue()+"; Secure");
		}
		
		// Flushes the cookie change before the page is loaded.
		CookieSyncManager.getInstance().sync();
        
      
        // 6- load page 
        try {
        	String url="https://" +DOMAIN+ _path+REMINDER;
           _webView.loadUrl(url);
        }catch(Exception e) {
        	 Toast.makeText(this,
                  getString(R.string.error_url),
            Toast.LENGTH_LONG).show();
            finish(); //if error occurs, never go to the application
        }
   }
 
  
}
