/*
 * Follows an HTTP redirect chain by hand on a background thread and reports the final URL, status,
 * MIME type and body to a RedirectDelegate. doInBackground calls getUrlRedirect, which sends the
 * app cookie and records any JSESSIONID cookie. On 301, 302 or 303 it recurses until maxRedirect
 * is reached. etat carries the outcome to onPostExecute, which calls FinishDownload for ETAT_OK or
 * errorDownload for the two error states, then resets etat. releaseConnection and cancel stop a
 * running request from a separate thread.
 */
package fr.jalrevan.pxnav.http;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class PXNavHttpRedirect extends AsyncTask {	
    public static final int ETAT_NONE = 0;
    public static final int ETAT_ENCOURS = 1;
    public static final int ETAT_OK = 2;
    public static final int ETAT_ERR_TOOMANY = -1;
    public static final int ETAT_ERR_CNX = -2;
	
	/**
	 * Read by the delegate inside errorDownload to tell a redirect loop from a connection failure.
	 */
	public int etat;

	private String cookies;
	private String url;
	private String mimeRep;
	
	HttpURLConnection connection;
	
	private ByteArrayOutputStream reponse;

	private RedirectDelegate delegate;
	private int reponseCode;
	
	public int maxRedirect;
	/**
	 * Counts redirects followed in the current run; reset in doInBackground.
	 */
	public int nbRedirect;
	
	private HttpCookie sessionCookie;
    private String sessionDomain;

	//-------------------------------------------------------------
	// Delegates
	//-------------------------------------------------------------
	public interface RedirectDelegate{
		public void errorDownload(String source);
		public void FinishDownload(int codereponse, String url, String mime, ByteArrayOutputStream xmldata,String sessionDomain,HttpCookie sessionCookie);
		public void urlRedirect(int codereponse, String urlRedirect, String domain);
	}
	
	public PXNavHttpRedirect(RedirectDelegate d){
		delegate = d;
		etat = ETAT_NONE;

		sessionCookie = null;
        sessionDomain = null;
        maxRedirect = 10;
	}
	
	//-------------------------------------------------------------
	// cancel
	//-------------------------------------------------------------
	public void cancel(){
		// disconnect and cancel(true) run on a new thread, so the caller does not wait for them.
		Thread thread_cancel = new Thread(){
			public void run(){
				if(connection!=null && etat == ETAT_ENCOURS){
					connection.disconnect();
				}
		        connection = null;
		        // Once cancelled, AsyncTask runs onCancelled instead of onPostExecute, so the
		        // delegate gets no callback.
		        PXNavHttpRedirect.this.cancel(true);
			}
	    };
	    thread_cancel.start();
	}
	
	//-------------------------------------------------------------
	// PXNavHttpRedirect : do
	//-------------------------------------------------------------
	@Override
	protected Object doInBackground(Object... params) {
		// A run already in progress is not restarted.
		if(etat == ETAT_ENCOURS) return null;
		etat = ETAT_ENCOURS;
		nbRedirect = 0;
		url = (String)params[0];
		cookies = (String)params[1];
		
		getUrlRedirect(url,cookies,false);

		return null;
	}
	
	public void getUrlRedirect(String lk,String ck, boolean rtsp){
		try {
			etat = ETAT_ENCOURS;

			URL url = new URL(lk);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setUseCaches(false);
	        // Automatic redirects are off, so each Location can be counted and reported through
	        // urlRedirect.
	        connection.setInstanceFollowRedirects(false);
	        
	        CookieManager manager = new CookieManager();
	        // A new CookieManager becomes the process-wide default on every hop, replacing the
	        // previous store.
	        CookieHandler.setDefault(manager);
	        HttpCookie cookieTest;
	        
	        // A stored app cookie is preferred; otherwise one is built from the name, value,
	        // domain and path parameters.
	        if(PXAppParam.getInstance().httpCookie!=null){
	            cookieTest = PXAppParam.getInstance().httpCookie;
	        }else{
	            cookieTest = new HttpCookie(PXAppParam.getInstance().cookieName, PXAppParam.getInstance().cookieValue);
	            cookieTest.setDomain(PXAppParam.getInstance().cookieDomain);
	            cookieTest.setPath(PXAppParam.getInstance().cookiePath);
	        }
	        manager.getCookieStore().add(new URI(lk), cookieTest);
	        CookieSyncManager.getInstance().sync();

	        // Either the rtsp retry or forceUa selects the fixed browser User-Agent.
	        if(rtsp==true || PXAppParam.getInstance().forceUa == true){
	            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; HTC Desire 620 Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
            }else{
                connection.addRequestProperty("User-Agent", PXAppParam.getInstance().userAgent);
            }
	        
	        // The Cookie header is set explicitly as name=value, apart from the CookieManager.
	        connection.setRequestProperty("Cookie", cookieTest.getName() + "=" + cookieTest.getValue());
	        connection.setConnectTimeout(30000);
	        connection.setReadTimeout(30000);

	        connection.connect();
	        int codeREPONSE = connection.getResponseCode();
	        
	        // getHeaderField returns one value, the last, so only one Set-Cookie header is parsed.
	        if(connection.getHeaderField("Set-Cookie")!=null){
	            List<HttpCookie> cookies = HttpCookie.parse(connection.getHeaderField("Set-Cookie"));
	            for(int i=0; i < cookies.size(); i++){                    
	                if(cookies.get(i).getName().equals("JSESSIONID")){
	                    // this.url equals lk here on every hop, so the domain is that of the URL
	                    // just requested. The cookie is kept for 86400 s (24 h).
	                    sessionDomain = getDomainName(this.url);
	                    sessionCookie = cookies.get(i);
	                    sessionCookie.setMaxAge(60 * 60 * 24);
	                    cookieTest.setDomain(sessionDomain);
	                    manager.getCookieStore().add(new URI(lk), sessionCookie); 
	                    CookieSyncManager.getInstance().sync();
	                }                    
	            }
	        }
	        
	        // Only a 200 fills the body, code and MIME type later passed to FinishDownload.
	        if(codeREPONSE == HttpURLConnection.HTTP_OK){
	        	this.url = lk;
	        	this.reponseCode = codeREPONSE;
	        	this.mimeRep = connection.getContentType();
				InputStream inputStream = connection.getInputStream();
				reponse = PXNavTools.InputStreamtoByteArray(inputStream);
				inputStream.close();
        		etat = ETAT_OK;
        	}
        	else if(nbRedirect >= maxRedirect){
        		etat = ETAT_ERR_TOOMANY;//redirection infinie
        	}
			else if(codeREPONSE == HttpURLConnection.HTTP_MOVED_PERM || codeREPONSE == HttpURLConnection.HTTP_MOVED_TEMP || codeREPONSE == HttpURLConnection.HTTP_SEE_OTHER){
				// The Location value must be an absolute URL; otherwise new URL throws on the next
				// hop.
				this.url = connection.getHeaderField("Location");
				delegate.urlRedirect(codeREPONSE, this.url,"");
				nbRedirect++;
				getUrlRedirect(this.url,"",rtsp);
			}
			else {
				etat = ETAT_ERR_CNX;
			}
		} 
		catch (SocketTimeoutException e){
			etat = ETAT_ERR_CNX;
		}
		catch(Exception e){
			// An exception whose text mentions rtsp re-runs the request for this.url once with
			// rtsp set, which sends the fixed browser User-Agent; a second one is a connection
			// error.
			if(rtsp==false && e.toString().contains("rtsp")==true){
                getUrlRedirect(this.url,"",true);
            }else{
                etat = ETAT_ERR_CNX;
            }
        }
	}
	
	//-------------------------------------------------------------
	// PXNavHttpRedirect : onCancelled
	//-------------------------------------------------------------
	@Override
	protected void onCancelled(){
		// Leaves the task idle after cancel(true).
		etat = ETAT_NONE;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	//-------------------------------------------------------------
	// PXNavHttpRedirect : END
	//-------------------------------------------------------------
	@Override
	protected void onPostExecute(Object result) {
		// A delegate dropped by releaseConnection(true) gets no callback, even when the result
		// comes in before the cancel thread has cancelled the task.
		if(delegate != null && etat == ETAT_OK){
			delegate.FinishDownload(this.reponseCode,this.url, mimeRep, reponse, sessionDomain, sessionCookie);
		}
		else if(delegate != null && (etat == ETAT_ERR_TOOMANY || etat == ETAT_ERR_CNX)){
			delegate.errorDownload(this.url);
		}
		// The reset comes after the callback, since the delegate's errorDownload reads etat.
		etat = ETAT_NONE;
	}
	

	public static String getDomainName(String url) throws MalformedURLException {
	    if(url.startsWith("http") == false && url.startsWith("https") == false){
	        url = "http://" + url;
	    }

	    URL netUrl = new URL(url);
	    String host = netUrl.getHost();
	    if(host.startsWith("www")) {
	        host = host.substring("www".length()+1);
	    }
	    return host;
	}
	//-------------------------------------------------------------
	// PXNavHttpRedirect : releaseConnection
	//-------------------------------------------------------------
	public  void releaseConnection(boolean withdelegate){
        // The delegate is cleared before cancelling, so even a result already on its way delivers
        // no callback.
        if(withdelegate)delegate = null;
        cancel();
    }
}
