/*
 * Holds one shared set of app and device values: build version, screen size and density, WebView
 * user agent, a device-derived identifier and heap limit, plus session values such as the phone
 * number, cookie parts and tracking data. The single instance comes from getInstance. The
 * constructor fills the model values and empty defaults, and init must then be called with a
 * FragmentActivity to fill the rest. Permission results are turned into a PXNavAlbum launch for
 * the waiting button, or into a centred toast on refusal.
 */
package fr.jalrevan.pxnav;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import fr.jalrevan.pxnav.datas.PXNavAlbum;
import fr.jalrevan.pxnav.datas.PXNavTracking;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

import java.net.HttpCookie;
import java.util.UUID;

public class PXAppParam {

	
	private static PXAppParam instance = null;
	
	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static PXAppParam getInstance() {
		if (instance == null) {
			instance = new PXAppParam();
		}
		return instance;
	}
	
	public boolean f_simulator;
	public boolean f_wifi;
	public String appname;
	public String versionHttp;
	public String userAgent;
	public int densityDPI;
	public boolean isMobileType;
	public String modeleHttp;
	public String uuid;
	public boolean f_gcm_enabled;
	public int    screenWidth;
	public int    screenHeight;
	public long   availableRam;
	public String displayName;
	public String msisdn;
	public String msisdnChiffre;
	public String userGivenLogin;
	public PXNavTracking tracking;
	
	public boolean authentSuccess;
	public String cookieName;
	public String cookieDomain;
	public String cookieValue;
	public String cookieDate;
	public String cookiePath;
	public HttpCookie httpCookie;
	public String segCo;
	public boolean forceUa;

	public PXNavBoutonData boutonDataPermission;
	public int etatGps;
	public int gpsResultCode;
	
	public final static int PERMISSION_CAMERA	= 1;
	public final static int PERMISSION_ALBUM	= 2;
	public final static int ETAT_GPS_OK			= 0;
	public final static int ETAT_GPS_POK		= 1;
	public final static int ETAT_GPS_NOK		= 2;
	
	private PXAppParam() {
		// Any model whose name holds "sdk" is counted as an emulator.
		if (android.os.Build.MODEL.contains("sdk")) {
			f_simulator = true;
		}
		else {
			f_simulator = false;
		}
		f_wifi				= false;
		isMobileType		= false;
		displayName			= "";
		msisdn				= "";
		msisdnChiffre		= "";
		userGivenLogin		= "";
		cookieName			= "";
		cookieDomain		= "";
		cookieValue			= "";
		cookieDate			= "";
		cookiePath			= "";
		httpCookie			= null;
		segCo				= "";
		forceUa				= false;
		tracking			= new PXNavTracking();
		modeleHttp			= android.os.Build.DEVICE + "/" + android.os.Build.MODEL;	
	}
	
	/**
	 * Creates a throwaway WebView, which Android expects on the UI thread, and appends an app
	 * marker built from versionHttp. buildVersion must run first, otherwise the marker carries
	 * "null".
	 */
	public void buildUserAgent() {
		WebView sampleWebView = new WebView(PXNavParam.getInstance());
		WebSettings webSettings = sampleWebView.getSettings();
		this.userAgent = webSettings.getUserAgentString();
		this.userAgent += " M6App_"+this.versionHttp+".0";
	}
	
	/**
	 * The context must be a FragmentActivity, because the cast throws otherwise and only a missing
	 * package is caught. If the package lookup fails, every later field stays unset.
	 */
	public void buildVersion(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.versionHttp	= pInfo.versionName;
			this.densityDPI		= context.getResources().getDisplayMetrics().densityDpi;
			FragmentActivity activity = (FragmentActivity)context;
			Display display = activity.getWindowManager().getDefaultDisplay();
			
			this.screenWidth	= display.getWidth();
			this.screenHeight	= display.getHeight();
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// API 23 and later skip the telephony identifiers and leave uuid empty.
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				this.uuid = "";
			}
			else {
		        this.uuid = tm.getDeviceId();
		        String device_id			= "" + tm.getDeviceId();
		        String sim_card_serial_id	= "" + tm.getSimSerialNumber();
				String android_id			= "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// The high 64 bits are the ANDROID_ID hash. The low bits are the device id hash
				// shifted into the upper half, ORed with the SIM serial hash. A null value is
				// hashed as the text "null" because of the "" prefix.
				this.uuid					= new UUID(android_id.hashCode(), ((long) device_id.hashCode() << 32) | sim_card_serial_id.hashCode()).toString();
			}
			
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getUUID() {
		return this.uuid;
	}
	
	/**
	 * Does nothing unless a button waits in boutonDataPermission. On a grant it opens the camera
	 * or gallery with that button as photo delegate and clears the field. On refusal it keeps the
	 * button and shows a toast. Request codes other than the two constants are ignored.
	 */
	public void handlePermissionCamera(int requestCode, String[] permissions, int[] grantResults) {
		if(this.boutonDataPermission != null) {
	        switch (requestCode) {
		        case PXAppParam.PERMISSION_CAMERA: {
					// The camera request expects two results, and both must be granted. An interrupted
					// request gives none and counts as refused.
					if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
		    			new PXNavAlbum(this.boutonDataPermission, true);
		    			this.boutonDataPermission = null;
		            } else {
		    			Toast toast = Toast.makeText(PXNavPageManager.getInstance().activity, "Vous devez autoriser l'accès à l'appareil photo pour accéder à cette fonctionnalité", Toast.LENGTH_LONG); 
		    			toast.setGravity(Gravity.CENTER, 0, 0);
		    			toast.show();		            			            	
		            }
		        } break;
		        case PXAppParam.PERMISSION_ALBUM: {
					// A gallery request needs its single result granted.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    			new PXNavAlbum(this.boutonDataPermission, false);
		    			this.boutonDataPermission = null;
		            } else {
		    			Toast toast = Toast.makeText(PXNavPageManager.getInstance().activity, "Vous devez autoriser l'accès à la galerie photo pour accéder à cette fonctionnalité", Toast.LENGTH_LONG); 
		    			toast.setGravity(Gravity.CENTER, 0, 0);
		    			toast.show();		            			            	
		            }
		        } break;
	        }
		}
	}
	
	/**
	 * Order matters: buildVersion sets versionHttp before buildUserAgent reads it. availableRam
	 * gets the VM's maximum heap size from maxMemory, not free memory.
	 */
	public void init(Context context) {
		this.buildVersion(context);
		this.buildUserAgent();
		this.getUUID();

		Runtime runtime = Runtime.getRuntime();
		this.availableRam = runtime.maxMemory();
	}
	
	/**
	 * The encoded form is recomputed from each new number, so both fields stay in step.
	 */
	public void setMsisdn(String tel) {
		this.msisdn			= tel;
		msisdnChiffre		= PXNavParam.getInstance().msisdnChiffre(this.msisdn);
	}
}
