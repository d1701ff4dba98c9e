/*
 * Hosts one WebView that fills this view unless a positive size was set, turns on JavaScript,
 * sends navigation through PXNavWebViewClient and loads the page with extra HTTP request headers
 * read from PXAppParam. init must store ty and url before Build runs, because Build reads url to
 * decide whether to load anything and the client reads the owner's ty on each navigation.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.views.PXNavView;

import java.util.HashMap;

public class PXNavWebView extends PXNavView {

	public WebView		pwv;
	String				url;
	PXNavWebViewClient	webViewClient;

	@SuppressLint("SetJavaScriptEnabled")
  public PXNavWebView(Context context){
		super(context);
	}

	private void Build() {
		width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
		height = height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		// The WebView is created from the page manager's activity, not from the context passed to
		// this view.
		pwv = new WebView(PXNavPageManager.getInstance().activity);
		pwv.getSettings().setJavaScriptEnabled(true);
		webViewClient = new PXNavWebViewClient(this);
		pwv.setWebViewClient(webViewClient);
		
		pwv.requestFocus(View.FOCUS_DOWN);
		
		// take the focus back on touch so that the web page receives keyboard input
		pwv.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_UP:
            if (!v.hasFocus()) {
              v.requestFocus();
            }
            break;
        }
        // Returning false leaves the touch to the WebView itself, so scrolling and link taps still
        // work after the focus request.
        return false;
      }
    });
		
		
		setBackgroundColor(Color.WHITE);
		// With a null url the WebView is still added, but nothing is loaded.
		if (url != null) {
			PXAppParam p = PXAppParam.getInstance();
			HashMap<String, String> http = new HashMap<String, String>();
			
			http.put("User-Agent", p.userAgent);
			if(p.msisdnChiffre!=null) http.put("PXALIAS", p.msisdnChiffre);			
			http.put("PXSC", p.segCo);
			http.put("PXCP", "1");
			http.put("PXPH", p.modeleHttp);
			http.put("PXV", p.versionHttp);
			
			http.put("PXW", "" + p.screenWidth);
			http.put("PXH", "" + p.screenHeight);			
			http.put("PXDP", "" + p.densityDPI);		
			http.put("PXGPS", "" + p.etatGps);
			if(p.f_wifi) http.put("PXWF", "1");
			http.put("PXSC", p.segCo);
			http.put("PXRAM", "" + p.availableRam);
			// PXUD is sent only on API level 22 or lower.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
				http.put("PXUD", p.uuid);
			      
			pwv.loadUrl(url, http);
		}
		addView(pwv);

	}

	public void init(int type, final String url, boolean keepPost) {
		this.ty = type;
		this.url = url;
		Build();
		initEnd();
		
		setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		
	}

}
