/*
 * Full-screen activity that shows a web page bundled in the app's assets, with JavaScript turned
 * on. If loadUrl throws, it shows an error toast and closes.
 */
package com.orange.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

public class WebViewPres extends Activity {
    private WebView _webView; 
    private String _path=null;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webtest);
      
        _webView = (WebView) findViewById(R.id.testwebview);
        // enable java script
        _webView.getSettings().setJavaScriptEnabled(true);
       
        // load page 
        try {
           _webView.loadUrl("file:///android_asset/index.html");
        }catch(Exception e) {
        	 Toast.makeText(this,
                  getString(R.string.error_url),
            Toast.LENGTH_LONG).show();
            finish(); //if error occurs, never go to the application
        }
    }
 
   
}
