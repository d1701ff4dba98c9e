/*
 * Lets the user take a photo with the camera or pick one from the gallery, then hands a reduced
 * JPEG of it to a PhotoDelegate. The constructor builds the intent and starts it from a headless
 * Auxiliary fragment, which forwards the result back to this object's onActivityResult. That
 * method finds the image file: the prepared output file for the camera, or a MediaStore path or
 * cache copy for the gallery. getImage then decodes it at roughly 300 pixels on its long side and
 * recompresses it.
 */
package fr.jalrevan.pxnav.datas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PXNavAlbum {
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE	= 100;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE	= 200;
	private static final int ALBUM_IMAGE_ACTIVITY_REQUEST_CODE		= 300;
	
	private static final int IMG_W = 300;
	
	public final static int MEDIA_TYPE_IMAGE = 1;
	
	int width;
	int height;

	Uri fileUri = null;
	public byte[] bytearray = null;
	
	PhotoDelegate delegate;
	File file;

	Fragment auxiliary;
	
	/**
	 * Uses the page manager's current activity. On a device without a camera it returns before any
	 * intent is sent, and the delegate is never called.
	 */
	public PXNavAlbum(PhotoDelegate del, final boolean camera) {
		final FragmentManager fm = PXNavPageManager.getInstance().activity.getSupportFragmentManager();
		
		if (camera && !this.checkCameraHardware()) return;
		
		delegate = del;
		Intent intent = null;
		int requestcode = 0;
		
		if (camera) {
			requestcode = CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Sets file and fileUri as a side effect. When external storage is unavailable both
			// are null and the camera gets no output location.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, "m6mobile");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} else {
			requestcode = ALBUM_IMAGE_ACTIVITY_REQUEST_CODE;
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		}

		// Invisible fragment that receives the activity result, then removes itself
		auxiliary = new Auxiliary();
		((Auxiliary) auxiliary).album = this;
		fm.beginTransaction().add(auxiliary, "FRAGMENT_TAG").commit();
		// Running the pending transaction attaches the fragment now; a fragment that is not yet
		// attached cannot start an activity for a result.
		fm.executePendingTransactions();
		auxiliary.startActivityForResult(intent, requestcode);
	}

	
	/**
	 * The invisible fragment: a named public static class, as the fragment manager requires.
	 */
	public static class Auxiliary extends Fragment {
		PXNavAlbum album;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			album.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only RESULT_OK is handled, and the fragment is removed only after such a result.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {

				// The camera writes to the file prepared before launch. Only when none was
				// prepared is the uri a returned intent carries read.
				if (file == null && data != null && data.getData() != null) {
					fileUri = data.getData();
					file = new File(fileUri.getPath());
				}
				
				if (file != null && !file.toString().equals("")) {
					bytearray = getImage();
					if (bytearray != null) {
						delegate.onPhotoTaken(bytearray);
					}
				}
			} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
				return;
			} else if (requestCode == ALBUM_IMAGE_ACTIVITY_REQUEST_CODE) {
				// An empty path from getRealPathFromURI gives a File with an empty name, which the
				// next check skips.
				file = new File(getRealPathFromURI(data.getData()));
				if (file != null && !file.toString().equals("")) {
					bytearray = getImage();
					if (bytearray != null)
						delegate.onPhotoSelected(bytearray);
				}
			}
		
			auxiliary.getFragmentManager().beginTransaction().remove(auxiliary).commit();
		}
	}

	private boolean checkCameraHardware() {
		return PXNavParam.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
		
	
	/**
	 * Builds a .jpg name stamped with the time, in a folder named after appName (spaces become
	 * underscores) in external storage. Returns null if storage is neither mounted nor shared, if
	 * the folder cannot be created, or if type is not MEDIA_TYPE_IMAGE. The stamp has one-second
	 * resolution, so two photos taken in the same second share a name.
	 */
	private File getOutputMediaFile(int type, String appName) {
		
	    String state = Environment.getExternalStorageState();
	    File file = null;

	    if (state.equals(Environment.MEDIA_MOUNTED) 
	        || state.equals(Environment.MEDIA_SHARED)) {
	    	appName = appName.replace(" ", "_");
	        final File dir = new File(Environment.getExternalStorageDirectory(), appName);

	        if (dir.exists() || dir.mkdirs()) {
	        	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.FRANCE).format(new Date());
	            
	        	switch (type) {
				case MEDIA_TYPE_IMAGE:
					file = new File(dir.getPath() + File.separator + appName + "_Photo_" + timeStamp + ".jpg");
					break;
				}
	        }  else { LOG.d("PXNAV", "PXNavAlbum : Impossible de créer le répertoire de sauvegarde");}
	    }
		return file;
	}
	
	private Uri getOutputMediaFileUri(int type, String appName) {
		file = getOutputMediaFile(type, appName);
		return (file != null) ? Uri.fromFile(file) : null;
	}

	/**
	 * The first decode reads only the bounds. The target keeps the aspect ratio with the long side
	 * at IMG_W: 4000x3000 gives 300x225, both ratios round 13.33 to 13, so inSampleSize is 13.
	 * Images already within 300 pixels get a sample size of 1.
	 */
	public byte[] getImage() {
		if (file != null && file.toString()!="") {	
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.toString(), options);
			final int height = options.outHeight;
			final int width = options.outWidth;
			int new_width = width;
			int new_height = height;
			if(width > IMG_W || height > IMG_W) {
				if(width > height) {
					new_width = IMG_W;
					new_height	= (height * IMG_W)/width;
				}else {
					new_height = IMG_W;
					new_width	= (width * IMG_W)/height;
				}
			}

			// Sample size is the smaller of the two rounded downscale ratios
			int widthRatio = Math.round((float) width / new_width);
			int heightRatio = Math.round((float) height / new_height);

			options.inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.toString(),options);
			if (bitmap != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 60 of 100; the returned bytes are this re-encoded JPEG, not the original
				// file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
				return baos.toByteArray();
			}
		}
		return null;
	}

	/**
	 * Returns the MediaStore DATA path from the first row of the query. A provider that gives no
	 * such path (documents, cloud photos) has its content copied to a file of the cache folder,
	 * whose path is returned; "" when it cannot be read.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = PXNavPageManager.getInstance().activity.getContentResolver().query(contentUri, proj, null, null, null);
		String path = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) path = cursor.getString(column_index);
			cursor.close();
		}
		if (path == null) {
			// Every fallback writes the same cache file name, so each pick overwrites the previous
			// copy.
			File copy = new File(PXNavPageManager.getInstance().activity.getCacheDir(), "album.jpg");
			try (InputStream in = PXNavPageManager.getInstance().activity.getContentResolver().openInputStream(contentUri);
					FileOutputStream out = new FileOutputStream(copy)) {
				PXNavTools.InputStreamtoByteArray(in).writeTo(out);
				path = copy.getPath();
			} catch (Exception e) {
				path = "";
			}
		}
		return path;
	}
	
	/**
	 * True when this device's BRAND/PRODUCT/DEVICE triple matches one of the listed entries
	 * exactly.
	 */
	public boolean hasImageCaptureBug() {
		ArrayList devices = new ArrayList<>();
		devices.add("android-devphone1/dream_devphone/dream");
		devices.add("generic/sdk/generic");
		devices.add("vodafone/vfpioneer/sapphire");
		devices.add("tmobile/kila/dream");
		devices.add("verizon/voles/sholes");
		devices.add("google_ion/google_ion/sapphire");

		return devices.contains(android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/"+ android.os.Build.DEVICE);

	}

	/**
	 * onPhotoTaken follows a camera capture and onPhotoSelected a gallery pick; each is called
	 * only with non-null JPEG bytes.
	 */
	public interface PhotoDelegate {
		public void onPhotoTaken(byte[] array);
		public void onPhotoSelected(byte[] array);
	}
	
	/**
	 * Drops the delegate reference when this object is collected.
	 */
	@Override
	protected void finalize() {
		delegate	= null;
	}
}
