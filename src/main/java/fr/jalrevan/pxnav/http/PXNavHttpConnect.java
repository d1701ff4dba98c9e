/*
 * Performs one background download for a PXNavHttpReq as an AsyncTask started by PXNavHttp.
 * connection() serves image URLs from the native image cache when possible. Otherwise it opens an
 * HttpURLConnection with device headers and an optional multipart POST, and reads the body in
 * download(); bsucced records the outcome. onPostExecute on the main thread calls FinishDownload
 * or ErrorDownload, which notify the delegate and clear curReq. It then frees the slot in
 * PXNavHttp and asks it to dispatch the next request.
 */
package fr.jalrevan.pxnav.http;

import android.os.AsyncTask;
import android.os.Build;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;
import java.util.zip.GZIPInputStream;

public class PXNavHttpConnect extends AsyncTask{

	/**
	 * These values are also stored in PXNavHttp.connectionstate to mark slots.
	 */
	public static int eNavHttpWait = 0;
	public static int eNavHttpDownload = 1;

	/**
	 * Set from getContentType, which can be null; download's contains call then throws and the
	 * download counts as failed.
	 */
	String mimeRep = "";

	HttpURLConnection urlconnect;
    InputStream inputStream;
	ByteArrayOutputStream curxmlbytedata;
	
	/**
	 * Cleared by releaseConnection; PXNavHttp.removeWithDelegate reads it to detach a running
	 * request's delegate.
	 */
	PXNavHttpReq curReq;
	int numconnect;
	int state;
	public PXNavHttpConnect(){
		state = eNavHttpWait;
	}
	
	/**
	 * Expiration time in milliseconds from the response, or 0 when there is no Expires header.
	 */
	long ttlRep;
	
	boolean bsucced,bfromcache;
	//-------------------------------------------------------------
	// FinishDownload
	//-------------------------------------------------------------
	private void FinishDownload(){
		if(curReq==null){
			this.releaseConnection();
		}else{
			
			String url = curReq.urlReq;
			// Image detection is a substring test anywhere in the URL. bfromcache keeps bytes just
			// read from the cache from being pushed back.
			if(!bfromcache && curReq.imgcache && (url.contains("jpg") || url.contains("gif") || url.contains("png"))){
				long tSystem = System.currentTimeMillis() / 1000;
				long tHTTP = ttlRep / 1000;
				// Seconds left until expiry. Example: ttlRep 4,600,000 ms at system time 1,000 s
				// gives 3600; with no Expires header, ttlRep 0 gives a negative value, replaced by
				// 3600.
				int ttl = (int) (tHTTP - tSystem);
				if(ttl <= 0){
					ttl = 3600;
				}
                PXNavPageManager.getInstance().nativeCacheImgPush(url,curxmlbytedata.toByteArray(),curxmlbytedata.size(),ttl);
            }
			
			if(curReq.delegate!=null){
				// urlFinish, when set, is the URL reported to the delegate.
				curReq.delegate.FinishDownload(curxmlbytedata,curReq.urlFinish!=null?curReq.urlFinish:curReq.urlReq);
			}
			// Only this task's reference is dropped; the delegate keeps the stream it was given.
			curxmlbytedata = null;
			this.releaseConnection();
		}
	}
	
	//-------------------------------------------------------------
	// ErrorDownload
	//-------------------------------------------------------------
	private void ErrorDownload(){
		try{
			// Closes a stream left open when download() failed partway.
			if(inputStream!=null) inputStream.close();
		}
		catch(Exception ex){LOG.w("PXHTTP","ErrorDownload exception isclose: %s",ex.toString());}
		// With curReq already released, no callback is made.
		if(curReq!=null){
			if(curReq.delegate!=null){
				curReq.delegate.errorDownload(curReq.urlReq);
			}
			this.releaseConnection();
		}
	}
	
	//-------------------------------------------------------------
	// download
	//-------------------------------------------------------------
	private void download(){
		try{
			inputStream = urlconnect.getInputStream();
			// Only the application/m6app content type is gunzipped; any other body is read raw. A
			// body that does not gunzip fails the download.
			if(mimeRep.contains("application/m6app")){
				if(decompress() == 0) throw new IOException("gzip");
			}else{
				curxmlbytedata = PXNavTools.InputStreamtoByteArray(inputStream);
			}	
			// Closed here on success; on failure ErrorDownload closes it.
			inputStream.close();
			bsucced = true;
		}
		catch(Exception e){
			bsucced = false;
		}
	
	}

	//-------------------------------------------------------------
	// decompress
	//-------------------------------------------------------------
	private int decompress(){

		try{				
			// The whole decompressed body is read into memory.
			curxmlbytedata = PXNavTools.InputStreamtoByteArray(new GZIPInputStream(inputStream));			
		}
		catch(IOException e){
			LOG.w("PXHTTP","Decompress exception: %s %s ",e.toString(), e.getMessage());
			return 0;
		}
				
		return 1;
	}
	
	//-------------------------------------------------------------
	// cancel
	//-------------------------------------------------------------	
	public void cancel(){
		if(curReq!=null){
			// Priority-6 requests are left attached. Others lose curReq, so no callback is
			// delivered, but the background work is not stopped.
			if(curReq.priority!=6){
				this.releaseConnection();
			}
		}
	}
	
	public void connection(){
		PXAppParam app = PXAppParam.getInstance();
		state = eNavHttpDownload;
		// Reset per run so FinishDownload knows whether the bytes came from the cache.
		bfromcache = false;
		try{
			String url = curReq.urlReq;
			
			if(curReq.imgcache)if((url.contains("jpg") || url.contains("gif")|| url.contains("png"))){
				byte[] dataCache = PXNavPageManager.getInstance().nativeCacheImgPop(url);
	            // An empty or null cache entry falls through to the network.
	            if( dataCache != null && dataCache.length > 0){
	            	curxmlbytedata = new ByteArrayOutputStream();
	            	curxmlbytedata.write(dataCache, 0, dataCache.length);
	            	bsucced = true;
	            	bfromcache = true;
	            	// bsucced is already true, so onPostExecute delivers the cached bytes with no
	            	// request sent.
	            	return;
	            }
            }
            urlconnect = (HttpURLConnection)new URL(url).openConnection();
			// Bypasses the process ResponseCache for this connection.
			urlconnect.setUseCaches(false);
			// 30 s limits for both connecting and each read.
			urlconnect.setConnectTimeout(30000);
			urlconnect.setReadTimeout(30000);
			urlconnect.addRequestProperty("User-Agent", app.userAgent);
			// PXALIAS is sent only when the value is non-empty.
			if(app.msisdnChiffre!=null && app.msisdnChiffre.length()>0){
				urlconnect.addRequestProperty("PXALIAS",app.msisdnChiffre);
			}
			urlconnect.addRequestProperty("PXSC",app.segCo);
			urlconnect.addRequestProperty("PXCP","1");
			urlconnect.addRequestProperty("PXPH",app.modeleHttp);
			urlconnect.addRequestProperty("PXV",app.versionHttp);
			urlconnect.addRequestProperty("PXW",app.screenWidth + "");
			urlconnect.addRequestProperty("PXH",app.screenHeight + "");
			urlconnect.addRequestProperty("PXDP",app.densityDPI+"");
			urlconnect.addRequestProperty("PXGPS", app.etatGps+"");
			if(app.f_wifi == true) 
                urlconnect.addRequestProperty("PXWF","1");
			urlconnect.addRequestProperty("PXRAM", app.availableRam+"");
			// PXUD is sent only on API 22 and below.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
				urlconnect.addRequestProperty("PXUD",app.uuid);
			}
			if(url.contains("PG_ACC") && !url.contains("RUB=")){
				// Called just before its seven counters are read into the slash-separated PXCH
				// header, sent only for PG_ACC URLs without RUB=.
				PXNavPageManager.getInstance().nativeCacheImgStats();
				urlconnect.addRequestProperty("PXCH", String.format("%d/%d/%d/%d/%d/%d/%d",
                        PXNavPageManager.getInstance().cache_disk_max,
                        PXNavPageManager.getInstance().cache_disk_sz,
                        PXNavPageManager.getInstance().cache_ram_max,
                        PXNavPageManager.getInstance().cache_ram_sz,
                        PXNavPageManager.getInstance().cache_entry_nb,
                        PXNavPageManager.getInstance().cache_entry_nb_alloc,
                        PXNavPageManager.getInstance().cache_disk_free));
			}
			

            // Only a non-null postReq turns the request into a POST; otherwise the default GET is
            // used.
            if(curReq.postReq != null){
                // Multipart upload of the request body, written before connect()
                urlconnect.setRequestMethod("POST");
                urlconnect.setRequestProperty("Connection", "Keep-Alive");
                urlconnect.setDoOutput(true);
                urlconnect.setDoInput(true);

                String attachmentName = "userfile";
                String crlf = "\r\n";
                String twoHyphens = "--";
                String boundary =  "1234567890";

                urlconnect.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream request = new DataOutputStream(urlconnect.getOutputStream());
                // nextLong % 100000000 can be negative, so the number in the name ranges from
                // -99999999 to 99999999.
                String filename = "photo_" + (new Random(System.currentTimeMillis()).nextLong() % 100000000) + ".jpg";

                request.writeBytes(twoHyphens + boundary + crlf);
                request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\"" +filename+ "\"" + crlf);
                request.writeBytes("Content-Type: application/octet-stream" + crlf);
                request.writeBytes(crlf);
                // The raw bytes form the only multipart part, framed by the opening and closing
                // boundary lines.
                request.write(curReq.postReq);
                request.writeBytes(crlf);
                request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
                request.flush();
                request.close();

            }



			// For a POST, getOutputStream has already connected, so this call has no further
			// effect then.
			urlconnect.connect();
			 mimeRep = urlconnect.getContentType();
			 // Read before download() so FinishDownload can compute the image cache TTL.
			 ttlRep = urlconnect.getExpiration();
			
			 
			 download();
			 
			
		}catch(SocketTimeoutException e){
			// Every failure ends with bsucced false, which makes onPostExecute call ErrorDownload.
			bsucced = false;
		}
		catch(Exception e){
			bsucced = false;
		}
	}

	
	//-------------------------------------------------------------
	// PXNavHttpConnect : do
	//-------------------------------------------------------------	
	@Override
	protected Object doInBackground(Object... params) {	
		// Parameters are the request and the Integer slot index passed by PXNavHttp.connection.
		curReq = (PXNavHttpReq) params[0];
		numconnect = (Integer) params[1];
		connection();
		
		return 0;
	}


	@Override
	protected void onPostExecute(Object result){
		// The callback runs first, then the slot is freed, then the next queued request is
		// dispatched, all on the main thread.
		if(bsucced)	this.FinishDownload();
		else		this.ErrorDownload();
    	PXNavHttp.getInstance().connectionstate[numconnect] = eNavHttpWait;
    	PXNavHttp.getInstance().tryDownload();
	}
	@Override
	protected void onCancelled() {}
	
	
	//-------------------------------------------------------------
	// PXNavHttpConnect : releaseConnection
	//-------------------------------------------------------------	
	public void releaseConnection(){
		// Clearing curReq stops later callbacks for this request.
		state = eNavHttpWait;			
		curReq = null;		
	}
}
