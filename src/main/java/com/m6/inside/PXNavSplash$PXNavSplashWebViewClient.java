/*
 * Separates redirects from real page loads in the splash WebView, and when a navigation targets a
 * URL containing "m6.cgi" it marks the splash as inside and advances its step machine. The URL is
 * then loaded in the same view. The callbacks share the loadingFinished and redirect flags:
 * starting a navigation clears loadingFinished, and onPageFinished sets it again only when no
 * redirect was flagged, otherwise it consumes the flag.
 */
package com.m6.inside;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PXNavSplash$PXNavSplashWebViewClient extends WebViewClient
{
	public boolean loadingFinished = true;
	public boolean redirect = false;
	final PXNavSplash splash;

	PXNavSplash$PXNavSplashWebViewClient(PXNavSplash splash)
    {
		super();
		this.splash = splash;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
		// A new URL that arrives before the previous page has finished counts as a redirect.
		if (!loadingFinished) {
            redirect = true;
        }

        loadingFinished = false;
        if (urlNewString.contains("m6.cgi")) {
        	splash.inside = true;
        	splash.doNextEtape();
        }
        
        view.loadUrl(urlNewString);
        return true;
    }

	@Override
	public void onLoadResource (WebView view, String url) {
    }
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
        loadingFinished = false;
	}
	@Override
	public void onPageFinished(WebView view, String url) 
	{
        if (!redirect) 
        {
            loadingFinished = true;
        }
        if(loadingFinished && !redirect)
        {
            // chargement terminé
        }
        else
        {
            redirect = false;
        }
	}
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
	}
	@Override
	public void onTooManyRedirects(WebView view,Message cancelMsg, Message continueMsg) 
	{
	}    
}
