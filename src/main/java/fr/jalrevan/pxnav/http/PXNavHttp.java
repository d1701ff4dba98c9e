/*
 * Singleton request queue that feeds up to PXNAVHTTP_MAX_CONNECT background PXNavHttpConnect
 * tasks. setUrl wraps its arguments in a PXNavHttpReq, appends it to arraylist and calls
 * tryDownload. connection() then finds a waiting slot, pops the best-priority request, marks the
 * slot busy and starts a fresh task. Each task, in onPostExecute, marks its slot waiting and calls
 * tryDownload again, so the queue drains as downloads end. httpLock and httpUnLock pause and
 * resume dispatch through forcebloc.
 */
package fr.jalrevan.pxnav.http;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ResponseCache;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PXNavHttp{

	/**
	 * Sizes connection and connectionstate when the singleton is built and bounds every loop over
	 * them.
	 */
	public static int PXNAVHTTP_MAX_CONNECT = 5;
	public static int maxcachesize = 40000;

	public static final int eNavHttpWait = 0;
	public static final int eNavHttpRun = 1;
	/**
	 * Pending PXNavHttpReq objects in insertion order; popReq removes from it and clearStack and
	 * removeWithDelegate prune it.
	 */
	public List arraylist;
	/**
	 * One entry per slot: connection() sets it to download, and the task's onPostExecute sets it
	 * back to wait.
	 */
	public int[] connectionstate;// eNavHttpRun //eNavHttpWait
	
	PXNavHttpCache httpcache = new PXNavHttpCache();
	/**
	 * A slot's task is replaced on each dispatch, since an AsyncTask instance can run only once.
	 */
	private PXNavHttpConnect[] connection;
	
	/**
	 * While true, tryDownload does nothing; setUrl still queues requests.
	 */
	public boolean forcebloc;
	
	//------------------------------------------------------------------------
	// Interface
	//------------------------------------------------------------------------
		public interface HttpDelegate{
			public void errorDownload(String url);
			public void FinishDownload(ByteArrayOutputStream byteArrayOutputStream, String url);
	}
	
	
	//------------------------------------------------------------------------
	// PXNavHttp
	//------------------------------------------------------------------------
	private static PXNavHttp instance = null;
	public static PXNavHttp getInstance()
	{
		if(instance == null){
			instance = new PXNavHttp();
		}
		return instance;
	}
	private PXNavHttp(){
		// Install the ResponseCache.
	    ResponseCache.setDefault(httpcache);		
		arraylist = new ArrayList();
		
		connection = new PXNavHttpConnect[PXNAVHTTP_MAX_CONNECT];
		connectionstate = new int[PXNAVHTTP_MAX_CONNECT];
		for(int i =0;i<PXNAVHTTP_MAX_CONNECT;i++){
			connection[i] = new PXNavHttpConnect();
			connectionstate[i] = PXNavHttpConnect.eNavHttpWait;
		}

	}
	
	
	public void httpLock(){
		forcebloc = true;
	}
	
	public void httpUnLock(){
		forcebloc = false;
		// tryDownload starts at most one request; other waiting slots fill as running tasks
		// finish.
		tryDownload();
	}
	
	//-------------------------------------------------------------
	// SetUrl
	//-------------------------------------------------------------	
	public void setUrl(String url,int priority,HttpDelegate delegate){
		// Short form: no MIME, no POST body, image cache enabled.
		this.setUrl(url, null, priority, delegate,null,true);
	}	
	public void setUrl(String url,String mimeReq,int priority,HttpDelegate delegate, byte[] postReq, boolean imgcache){
		// A null URL is only logged; nothing is queued or dispatched.
		if(url==null){	LOG.w("PXHTTP", "Url null");	}
		else{
			pushReq(new PXNavHttpReq(url,mimeReq,priority,delegate,postReq,imgcache));
			tryDownload();
		}
	}
	public void setUrl(String url,String mimeReq,int priority,HttpDelegate delegate, byte[] postReq,String urlFinish,boolean imgcache){
		if(url==null){	LOG.w("PXHTTP", "Url null");	}
		else{						
			PXNavHttpReq req = new PXNavHttpReq(url,mimeReq,priority,delegate,postReq,imgcache);
			// urlFinish is the URL later reported to the delegate instead of the requested one.
			req.urlFinish = urlFinish;
			pushReq(req);
			tryDownload();
		}
	}
	
	//-------------------------------------------------------------------------------------------------------------------------
	public void clearStack(){
		if(arraylist.size() == 0){
			return;
		}
		int i = 0;
		while(i<arraylist.size()){
			PXNavHttpReq req = (PXNavHttpReq)arraylist.get(i);
			// Only priority-6 requests survive; the index advances only when an item is kept,
			// because removal shifts later items down.
			if(req.priority != 6){
				arraylist.remove(i);	
			}
			else{
				i++;
			}
		}
	}
	//-------------------------------------------------------------------------------------------------------------------------
	public void pushReq(PXNavHttpReq req){
		arraylist.add(req);
	}
	
	//-------------------------------------------------------------------------------------------------------------------------
	private PXNavHttpReq popReq(){
		int nb = arraylist.size();
		if(nb>0){
			// Scans priorities 0 to PXNAVHTTPREQ_MAXPRIO+1, returning the first queued match, so
			// lower numbers win and equal priorities keep FIFO order. Example: queue [A p3, B p1,
			// C p1] returns B. A priority outside that range is never popped.
			for(int j=0;j<=PXNavHttpReq.PXNAVHTTPREQ_MAXPRIO+1;j++){
				for(int i=0;i<nb;i++){
					PXNavHttpReq req = (PXNavHttpReq) arraylist.get(i);
					if(req.priority == j){
						// Returning right after removal means the stale nb count is never used
						// again.
						arraylist.remove(i);
						return req;
					}
				}
			}
		}
		return null;
	}
	//-------------------------------------------------------------
	// cancel
	//-------------------------------------------------------------	
	public void cancel(){
		// Only queued requests are dropped; running tasks continue.
		clearStack();
	}
	
	//-------------------------------------------------------------
	// Clear CACHE
	//-------------------------------------------------------------		
	public void clearCache(){
		PXNavPageManager.getInstance().nativeCacheImgClear();
	}

	//-------------------------------------------------------------
	// PXNavHttp : tryDownload
	//-------------------------------------------------------------
	public void tryDownload(){
		if(forcebloc==false){
			connection();
		}
	}
	
	//-------------------------------------------------------------
	// PXNavHttp : connection
	//-------------------------------------------------------------	
	private void connection(){
		for(int i =0;i<PXNAVHTTP_MAX_CONNECT;i++){
			// The break after the first waiting slot means one call starts at most one download,
			// even if the queue is empty for that slot.
			if(connectionstate[i] == PXNavHttpConnect.eNavHttpWait){
				PXNavHttpReq req = this.popReq();
				if(req != null){
					connectionstate[i] = PXNavHttpConnect.eNavHttpDownload;
					connection[i] = new PXNavHttpConnect();
					// The slot index travels with the request so onPostExecute can free the same
					// slot.
					connection[i].execute(req,i);
				}
				break;
			}
		}
	}
	
	//-------------------------------------------------------------
	// PXNavHttp : removeWithDelegate
	//-------------------------------------------------------------		
	public void removeWithDelegate(HttpDelegate dele){
		//--------------------------------
		// Si connexion en cours, mettre la delegate à nul
		//--------------------------------
		for(int i =0;i<PXNAVHTTP_MAX_CONNECT;i++){
			PXNavHttpConnect class_connection = connection[i];
			// A running request keeps downloading, but with a null delegate its result is
			// discarded. The loop stops at the first matching slot.
			if(class_connection.curReq != null){
				if(class_connection.curReq.delegate == dele){
					class_connection.curReq.delegate = null;
					break;
				}
			}
		}
		//--------------------------------
		// Supprimer l'url dans la pile
		//--------------------------------
		int nb = arraylist.size();
		if(nb>0){
			int i = 0;
			while(i<nb){
				PXNavHttpReq req = (PXNavHttpReq) arraylist.get(i);
				if(req.delegate == dele){
					// nb is decremented instead of advancing i, because removal shifts the next
					// item into index i.
					arraylist.remove(i);
					nb--;
				}
				else{
					i++;
				}
			}
		}
	}
    
	//-------------------------------------------------------------
	// PXNavHttp : encodeURL
	//-------------------------------------------------------------
	public static String encodeUrlString(String url){
		String ret = "";
		try {
			// On an unsupported encoding the result stays the empty string.
			ret = URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return ret;
	}

	//-------------------------------------------------------------
	// PXNavHttp : removeUrlParam
	//-------------------------------------------------------------
	public static String removeUrlParam(String URL, String paramName){
		// Removes the first "&name=value" up to the next '&', with the name matched literally.
		// Example: "p?x=1&id=5&y=2" with "id" gives "p?x=1&y=2". A parameter right after '?' or
		// with an empty value is not matched.
		Pattern regex = Pattern.compile(Pattern.quote("&"+paramName+"=") + "[^&]+",Pattern.DOTALL);
        Matcher m = regex.matcher(URL);
        URL = m.replaceFirst("");

        return URL;
    }

}
