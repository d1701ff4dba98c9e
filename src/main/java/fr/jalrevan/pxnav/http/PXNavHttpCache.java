/*
 * A ResponseCache that stores and returns nothing: put and get both return null, so
 * HttpURLConnection never finds or writes a cached body.
 */
package fr.jalrevan.pxnav.http;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Map;

public class PXNavHttpCache extends ResponseCache{
	
	public void checkcacheValidity(String url){
	}
	

	@Override
	public CacheRequest put(URI uri, URLConnection connection) {
		return null;
	}

	@Override
	public CacheResponse get(URI uri, String requestMethod, Map requestHeaders) {
		return null;
	}}
