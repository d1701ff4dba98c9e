package fr.jalrevan.pxnav.views.datas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

//Class de PXNV Twitter
// On y definit les string pour le texte ainsi qu'un lien vers une image,
// on definit aussi le context et l'intent pour acceder a twitter
// puis on cree la methode pour destroy
// la methode send() verifie si l'appli twitter est bien sur le tel sinon affiche le message "L'application Twitter n'est pas installee."
// si une image est donnee, elle est telechargee puis jointe au tweet dans FinishDownload




public class PXNavTwitter implements  HttpDelegate{
	String tx,im;
	Context context;
	Intent tweetIntent;
	
	
	public PXNavTwitter(Context context,String txt,String img){
		 this.tx = txt ;
		 this.im = img ;
		 this.context = context;
		 
	}
	/**
	 * Runs only after send has picked the app and started the image download, because it reuses
	 * that tweetIntent; send must come first.
	 */
	@Override
	public void FinishDownload(ByteArrayOutputStream output, String path) {
		
		
		
		Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(output.toByteArray()), null, null);
		
		// The bitmap is saved to the media store so the target app can read it through a content
		// Uri. Data that is no image gives no Uri, and the text goes alone.
		String realUri = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "", null);
		
		if (realUri != null) {
			Uri photoUri = Uri.parse(realUri);
			// The intent keeps its EXTRA_TEXT; only the MIME type changes from text to image.
			tweetIntent.setType("image/*");

			tweetIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
		}
		
		context.startActivity(tweetIntent);
		
		
		
	}

	@Override
	public void errorDownload(String url) {
		// Without its image the tweet still goes, with the text alone.
		context.startActivity(tweetIntent);
	}
	public void destroy() {

		
	}
	public void send(){
	    tweetIntent = new Intent(Intent.ACTION_SEND);
	    tweetIntent.setType("text/plain");
	    tweetIntent.putExtra(Intent.EXTRA_TEXT, tx);
	    
	    PackageManager packManager = context.getPackageManager();
	    List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

	    boolean resolved = false;
	    for(ResolveInfo resolveInfo: resolvedInfoList){
	        // This is a prefix match, so any package starting with this name counts, and the first
	        // match in the resolver list wins.
	        if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
	        tweetIntent.setClassName(
	            resolveInfo.activityInfo.packageName, 
	            resolveInfo.activityInfo.name );
	            resolved = true;
	            break;
	        }
	    }
	    if(resolved){

            // A null or empty image means a text-only share, started at once with no download.
            if( (im == null) || (0 >= im.length())){
	        context.startActivity(tweetIntent);
            }else{
                PXNavHttp.getInstance().setUrl(im, null,  0, this, null, false);
                
                
            }

	    }else{

	    Toast.makeText(context, "L'application Twitter n'est pas install\u00e9e.", Toast.LENGTH_LONG).show();
	    }
	}
}
