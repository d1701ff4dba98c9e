/*
 * Resolves a video link through PXNavHttpRedirect, then either opens PXNavVideoActivity with the
 * final URL or shows a video error page. play() stops any earlier redirect task and starts a new
 * one with the stored link. The task then calls back FinishDownload or errorDownload on the main
 * thread, and each callback first hides the progress indicator. The redirect field is shared by
 * play, stop and errorDownload, which reads its etat to pick the error code.
 */
package fr.jalrevan.pxnav.datas;

import android.content.Intent;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.activities.PXNavVideoActivity;
import fr.jalrevan.pxnav.http.PXNavHttpRedirect;
import fr.jalrevan.pxnav.http.PXNavHttpRedirect.RedirectDelegate;

import java.io.ByteArrayOutputStream;
import java.net.HttpCookie;

public class PXNavVideo implements RedirectDelegate {
	
	private String url;
	PXNavHttpRedirect redirect;

	public PXNavVideo(String lk) {
		url = lk;
	}

	@Override
	public void FinishDownload(int codeREPONSE, String finalUrl, String mime, ByteArrayOutputStream xmlbytedata, String sessionDomain, HttpCookie sessionCookie) {
		PXNavPageManager.getInstance().hideProgress();
		// The video path is taken when the final URL is rtsp or a MIME type was reported; a
		// response with no content type gets the generic 1003 page.
		if(finalUrl.startsWith("rtsp://") || mime != null){
			// An XML body is treated as a server error page and passed through as-is.
			if(mime != null && mime.contains("application/xml")){
				PXNavPageManager.getInstance().setPageErreurVideo(xmlbytedata);
			}
			else{
				boolean erreur = false;
				if(PXNavPageManager.getInstance().activity == null){
					erreur = true;
				}
				else{
					try{
						Intent cIntent = new Intent(PXNavPageManager.getInstance().activity,PXNavVideoActivity.class);
						cIntent.putExtra("url", finalUrl);
						// sessionCookie is only set when a JSESSIONID Set-Cookie was seen; any
						// exception here, including from a null cookie, sets erreur and shows the
						// 1003 page.
						cIntent.putExtra("cookie", sessionCookie.getName() + "="+sessionCookie.getValue());
						PXNavPageManager.getInstance().activity.startActivity(cIntent);					
					}catch(Exception e){erreur = true;}
				}
				if(erreur){PXNavPageManager.getInstance().setPageErreurVideo(1003, "Impossible de lire la vid\u00e9o", "Votre version d'Android ne permet pas de lire les vid\u00e9os pour l'instant");}
			}
		}
		else{
			PXNavPageManager.getInstance().setPageErreurVideo(1003, "Impossible de lire la vid\u00e9o", "Votre version d'Android ne permet pas de lire les vid\u00e9os pour l'instant");
		}
	}

	@Override
	public void errorDownload(String source) {
		PXNavPageManager.getInstance().hideProgress();
		// errorDownload is only called for these two states, so etat must still hold them here;
		// PXNavHttpRedirect resets it only after this callback.
		if(redirect.etat == PXNavHttpRedirect.ETAT_ERR_TOOMANY){
			PXNavPageManager.getInstance().setPageErreurVideo(1001, "Impossible de lire la vid\u00e9o", "La vid\u00e9o est inaccessible pour le moment");
		}
		else if(redirect.etat == PXNavHttpRedirect.ETAT_ERR_CNX){
			PXNavPageManager.getInstance().setPageErreurVideo(1002, "Impossible de lire la vid\u00e9o", "La vid\u00e9o est inaccessible pour le moment.");	
		}
		
	}

	@Override
	public void urlRedirect(int codereponse, String url, String cookies) {
		
	}

	public void play() {
		if(redirect != null){
			// Dropping the old task's delegate keeps its late result from reaching this object.
			redirect.releaseConnection(true);
		}
		redirect = new PXNavHttpRedirect(this);
		// A null cookie string is passed as the second task parameter.
		redirect.execute(url,null);
	}

	public void stop() {
		if(redirect != null){
			redirect.releaseConnection(true);
		}
	}

	public void destroy() {
		
	}
}
