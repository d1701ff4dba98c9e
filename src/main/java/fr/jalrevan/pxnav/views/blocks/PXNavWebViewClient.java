package fr.jalrevan.pxnav.views.blocks;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.jalrevan.pxnav.PXNavPageManager;

/**
 * Sends some navigations to the app's page manager instead of loading them in the WebView.
 */
class PXNavWebViewClient extends WebViewClient {

  private final PXNavWebView owner;

  PXNavWebViewClient(PXNavWebView _owner) {
    owner = _owner;
  }

  @Override
  public void onLoadResource(WebView view, String url) {
    super.onLoadResource(view, url);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // Type 21 blocks send any URL containing AVINSC to the native page. Other blocks send
    // m6_appli2.cgi links without webview=1 to the page manager. Returning early skips the
    // superclass call.
    if (owner.ty == 21) {
      // the AVINSC link is opened as a native page
      if (url.contains("AVINSC")) {
        PXNavPageManager.getInstance().setNextPage(PXNavPageManager.getInstance().nativeGetUrlLink("PG_ACC&RUB=AVINSC"), true);
        return;
      }
    } else {
      if (url.contains("m6_appli2.cgi") && !url.contains("webview=1")) {
        PXNavPageManager.getInstance().setNextPage(url, true);
        return;
      }
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
    super.onTooManyRedirects(view, cancelMsg, cancelMsg);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // These are the same routing rules as in onPageStarted, so both link clicks and loads that
    // start elsewhere are caught. A routed link returns true, so the WebView does not load it too.
    if (owner.ty == 21) {
      if (url.contains("AVINSC")) {
        PXNavPageManager.getInstance().setNextPage(PXNavPageManager.getInstance().nativeGetUrlLink("PG_ACC&RUB=AVINSC"), true);
        return true;
      }
    } else {
      if (url.contains("m6_appli2.cgi") && !url.contains("webview=1")) {
        PXNavPageManager.getInstance().setNextPage(url, true);
        return true;
      }
    }
    // Any other URL is loaded here explicitly, and returning true marks it as handled.
    view.loadUrl(url);

    return true;
  }

}
