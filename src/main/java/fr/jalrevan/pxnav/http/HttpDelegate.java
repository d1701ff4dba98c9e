/*
 * Callback contract for a download that finished with a body or failed.
 */
package fr.jalrevan.pxnav.http;

import java.io.ByteArrayOutputStream;

public interface HttpDelegate{
	public void errorDownload(String url);
	public void FinishDownload(ByteArrayOutputStream byteArrayOutputStream, String url);
}
