/*
 * Carries one HTTP request: URL, MIME type, optional POST body, image-cache flag, priority,
 * callback delegate and error counter.
 */
package fr.jalrevan.pxnav.http;

public class PXNavHttpReq {
	public static int PXNAVHTTPREQ_MAXPRIO=5;
	public String urlReq;
	public String urlFinish;
	public String mimeReq;
	public byte[] postReq;
	public boolean imgcache; 
	public int priority;
	public PXNavHttp.HttpDelegate delegate;
	public int errorcount;
	
	public PXNavHttpReq(String urlReq,String mimeReq,int priority,PXNavHttp.HttpDelegate delegate,byte[] postReq,boolean imgcache)
	{
		this.urlReq=urlReq;
		this.urlFinish=null;
		this.mimeReq=mimeReq;
		this.postReq=postReq;
		this.imgcache=imgcache;
		// Priorities above 6 become 5, while 6 and lower, negatives included, stay as given.
		this.priority=priority>PXNavHttpReq.PXNAVHTTPREQ_MAXPRIO+1?PXNavHttpReq.PXNAVHTTPREQ_MAXPRIO:priority;
		this.delegate=delegate;
		this.errorcount=0;		
	}
	
	/**
	 * Resets the same fields so the object can be reused, and returns this; delegate is kept and
	 * errorcount goes back to 0.
	 */
	Object reqWithUrl(String urlReq,String mimeReq,int priority,byte[] postReq,boolean imgcache)
	{
		this.urlReq=urlReq;
		this.urlFinish=null;
		this.mimeReq=mimeReq;
		this.postReq=postReq;
		this.imgcache=imgcache;
		this.priority=priority>PXNavHttpReq.PXNAVHTTPREQ_MAXPRIO+1?PXNavHttpReq.PXNAVHTTPREQ_MAXPRIO:priority;
		this.errorcount=0;		
		return this;
	}
}
