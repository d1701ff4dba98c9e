/*
 * Hosts the app in a single activity whose content view is a PXNavSplash, found again later
 * through the generated id POS_SPLASH. Lifecycle callbacks read the splash's etape to decide
 * whether to continue the startup steps or forward to the PXNavPageManager singleton. Deep links
 * with scheme m6mobile and push pages from PXGcm both end in the same choice: setNextPage with a
 * resolved URL when buildState is 2, actionFurtifPush otherwise. Back presses go first to the page
 * manager, then need a double press to quit. Page views turn PXNavTracking data into a tracking
 * event bundle.
 */
package com.m6.inside;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.krux.androidsdk.aggregator.a_2;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.datas.PXNavTracking;

import java.util.List;

public class PXNavM6Activity extends FragmentActivity implements PXNavSplash.SplashDelegate, PXNavPageManager.PageTrackingDelegate {
	/**
	 * Time in milliseconds of the back press that last showed the exit toast; 0 means no press is
	 * pending.
	 */
	public long t_back = 0;
	/**
	 * Stays -1 until onCreate assigns a generated id.
	 */
	public int POS_SPLASH = -1;
	/**
	 * Kept so that a new back press can cancel the exit toast still showing.
	 */
	Toast toast = null;
	public boolean fromApp;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	
         super.onCreate(savedInstanceState);

         // FACEBOOK
         FacebookSdk.sdkInitialize(getApplicationContext());
         
         // onResume, onPause, onKeyDown and onDestroy use this id with findViewById to reach the
         // splash again.
         POS_SPLASH = PXNavParam.generateViewId();
         PXNavSplash splash = new PXNavSplash(this, this);
         splash.setId(POS_SPLASH);
         setContentView(splash);
	}
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	
    }
    
	@Override
	protected void onResume() {
		// Continues the splash from the step it reached. Only ETAPE_RUN forwards onResume to the
		// page manager.
		PXNavSplash splash = (PXNavSplash)findViewById(POS_SPLASH);
		if (splash != null && splash instanceof PXNavSplash) {
			// At ETAPE_AUTH the step is advanced to ETAPE_PROCLI before running it; at
			// ETAPE_PROCLI the current step is restarted instead.
			if (splash.etape == PXNavSplash.ETAPE_AUTH) {
				splash.etape = PXNavSplash.ETAPE_PROCLI;
				splash.doEtape();
			} else if (splash.etape == PXNavSplash.ETAPE_PROCLI) {
				splash.restartEtape();
			} else if (splash.etape == PXNavSplash.ETAPE_RUN) {
		        PXNavPageManager.getInstance().onResume();
			}
		}
		
		super.onResume();
		
		// The deep link is cleared once read, so it is handled once.
		Intent intent = this.getIntent();
        Uri intentData = null;
        if (intent != null)
        	intentData = intent.getData();
        if (intentData != null) {
        	intent.setData(null);
            String scheme = intentData.getScheme();
            if (scheme != null && scheme.equals("m6mobile")) {
                List<String> params = intentData.getPathSegments();
                String action = params.isEmpty() ? null : params.get(0);
                if (action != null) {
					// With buildState 2 the action is resolved through nativeGetUrlLink and opened
					// as the next page; in any other state the raw action goes to
					// actionFurtifPush.
					if (PXNavPageManager.getInstance().buildState == 2) {
						String pageUrl = PXNavPageManager.getInstance().nativeGetUrlLink(action);
						PXNavPageManager.getInstance().setNextPage(pageUrl, false);
					} else {
						PXNavPageManager.getInstance().actionFurtifPush(action);			
					}
                }
            }
        } else {
            // Without link data, resuming is passed on to PXGcm instead.
            PXGcm.getInstance().onResume();
        }
        
        a_2.a(this, "YOUR_KRUX_CONFIG_ID", null, false);
	}
    
    /**
     * Play Store links open in an external viewer. Other pages are routed the same way as deep
     * links; a push without a page opens none. pushPage is cleared afterwards so each push is
     * handled once.
     */
    public void PushPage() {
    	// The match is a plain substring test on the http prefix only, so other forms of the store
    	// URL take the else branch.
    	if (PXGcm.getInstance().pushPage != null && PXGcm.getInstance().pushPage.contains("http://play.google")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PXGcm.getInstance().pushPage));
			startActivity(intent);
    	} else {
			// When the page manager has no contentView yet, the raw pushPage value goes to
			// actionFurtifPush whatever buildState is.
			if (PXNavPageManager.getInstance().contentView == null || PXGcm.getInstance().pushPage == null) {
				PXNavPageManager.getInstance().actionFurtifPush(PXGcm.getInstance().pushPage);			
			} else {
				if (PXNavPageManager.getInstance().buildState == 2) {
					String pageUrl = PXNavPageManager.getInstance().nativeGetUrlLink(PXGcm.getInstance().pushPage);
					PXNavPageManager.getInstance().setNextPage(pageUrl, false);
				} else {
					PXNavPageManager.getInstance().actionFurtifPush(PXGcm.getInstance().pushPage);
				}
			}    	
    	}
		PXGcm.getInstance().pushPage = null;    	
    }
    
    
    @Override
    protected void onNewIntent (Intent intent) {
    	   super.onNewIntent(intent);
         // setIntent keeps getIntent current, and the data is then cleared on that same object.
         // The following onResume therefore finds no link and does not route it a second time.
         setIntent(intent);
         Uri intentData = intent.getData();
         intent.setData(null);
         if (intentData != null) {
             String scheme = intentData.getScheme();
             if (scheme != null && scheme.equals("m6mobile")) {
                 List<String> params = intentData.getPathSegments();
                 String action = params.isEmpty() ? null : params.get(0);
                 if (action != null) {
 					if (PXNavPageManager.getInstance().buildState == 2) {
 						String pageUrl = PXNavPageManager.getInstance().nativeGetUrlLink(action);
 						PXNavPageManager.getInstance().setNextPage(pageUrl, false);
 					} else {
 						PXNavPageManager.getInstance().actionFurtifPush(action);			
 					}
                 }
             }
         } else {
        	 // An intent without data is treated as a received notification.
        	 PXGcm.getInstance().notifReceived();
         }
    }
    @Override
	public void splashToOffres(PXNavSplash splash) {
	}
    
	@Override
	public void splashToManager(PXNavSplash splash) {
	}
      
	@Override
	public void onDestroy() {
         super.onDestroy();
         PXNavSplash splash = (PXNavSplash)findViewById(POS_SPLASH);
         if (splash != null && splash instanceof PXNavSplash) {
        	 splash.destroy();
         }
       
         // The page manager is destroyed only if it built a content view.
         if (PXNavPageManager.getInstance().contentView != null) {
        	PXNavPageManager.destroy();
         }
	}
   
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// While buildState is 1, every key press is consumed and ignored.
    	if (PXNavPageManager.getInstance().buildState == 1) {
    		return true;
    	}
    	
    	if (keyCode ==  KeyEvent.KEYCODE_BACK) {
    		PXNavSplash splash = (PXNavSplash)findViewById(POS_SPLASH);
            // Back goes to the page manager only once the splash is at ETAPE_RUN and a page is
            // current. When onBack returns true the press is consumed and the exit timer is
            // cleared; otherwise it falls through to the default handling.
            if (splash != null && splash instanceof PXNavSplash && splash.etape == PXNavSplash.ETAPE_RUN) {
                if (PXNavPageManager.getInstance().currentPage != null) {
                	boolean dejaReste = PXNavPageManager.onBack();
                	if (dejaReste) {
                        t_back = 0;
	   				 	return true;
                	}
                }
            }
        } else {
        	// Any other key clears t_back, so an earlier back press no longer counts toward the
        	// double press.
        	t_back = 0;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
    	// Back presses are ignored while buildState is 1, as in onKeyDown.
    	if (PXNavPageManager.getInstance().buildState == 1)
    		return;
    	
        // The first press shows the toast and stores the time. A second press finishes only if it
        // comes while the toast shows (Toast.LENGTH_SHORT, 2000 ms). For presses at 1000 and
        // 1600 ms the gap is 600, so the activity finishes. For 1000 and 4000 ms the gap is 3000,
        // so the toast shows again and 4000 becomes the new start.
        long t = System.currentTimeMillis();
        if (t_back > 0 && (t - t_back) < 2000) {
        	if (toast != null) toast.cancel();
            finish();
        } else {
        	if (toast != null) toast.cancel();
           toast = Toast.makeText(this, "Appuyez une nouvelle fois sur Retour pour quitter M6 mobile.", Toast.LENGTH_SHORT);
           toast.show();
            t_back = t;
        }
    }
    
	@Override
	public void onPageViewed(PXNavTracking tracking) {
		// Every tracking string uses an empty value to mean unset. Example: user_flags with the
		// ABO bit set and INSC clear gives M6M-ABO 1 and M6M-INSCRIT 0. valueToSum is sent empty.
		String EventName = "Page";
		Bundle parameters = new Bundle();
	 	Bundle valueToSum = new Bundle();
		
	    if ((tracking.user_id.equals("") == false)) {
	        // log the user data with the page
	    	parameters.putString("M6M-IDPIXTEL", tracking.user_id);
	    	
	    	if ((tracking.user_flags & PXNavTracking.PXNAV_TRACKING_UFG_ABO) != 0)  {
	    		parameters.putInt("M6M-ABO", 1);				    	
	    	} else {
	    		parameters.putInt("M6M-ABO", 0);				    		    		
	    	}
	    	
	    	if ((tracking.user_flags & PXNavTracking.PXNAV_TRACKING_UFG_INSC) != 0)  {
	    		parameters.putInt("M6M-INSCRIT", 1);							    	
	    	} else {
	    		parameters.putInt("M6M-INSCRIT", 0);				    	    		
	    	}

			// PXNAV_TRACKING_UFG_SX_F takes precedence over PXNAV_TRACKING_UFG_SX_M. With neither bit set,
			// M6M-GENRE is omitted.
			if ((tracking.user_flags & PXNavTracking.PXNAV_TRACKING_UFG_SX_F) != 0) {
	    		parameters.putString("M6M-GENRE", "F");
			} else if ((tracking.user_flags & PXNavTracking.PXNAV_TRACKING_UFG_SX_M) != 0) {
	    		parameters.putString("M6M-GENRE", "M");
			}
			
	    	if (tracking.user_dnais.equals("") == false)  {
	    		parameters.putString("M6M-NAISSANCE", tracking.user_dnais);	    		
	    	} 

	    	if (tracking.user_cp.equals("") == false) {
	    		parameters.putString("M6M-DEPARTEMENT", tracking.user_cp);				    		
	    	}
	    	
    		// Added only together with the user data.
    		parameters.putString("M6M-MOBTYPE", "android");
	    }
	    
    	if (tracking.page_rub.equals("") == false) {
    		parameters.putString("M6M-RUBRIQUE", tracking.page_rub);
    	}
    	
    	if (tracking.page_titre.equals("") == false) {
    		parameters.putString("M6M-TITRE", tracking.page_titre);
    	}
    	
	    // Without a rubric nothing is sent, and the tracking object keeps its page and user data
	    // for a later call.
	    if (tracking.page_rub.equals("") == false) {
	    	a_2.a(EventName, parameters, valueToSum);

			// User data is kept for the next page only while PXNAV_TRACKING_UFG_ALWAYS is set.
			if ((tracking.user_flags & PXNavTracking.PXNAV_TRACKING_UFG_ALWAYS) == 0)
				tracking.resetUser();
			
	    	// Page data is cleared after each event sent.
	    	tracking.resetPage();
	    }

    }
    
	@Override
	protected void onPause() {
		PXNavSplash splash = (PXNavSplash)findViewById(POS_SPLASH);
		
		// The page manager is paused only at ETAPE_RUN, while PXGcm is paused in every state.
		if (splash != null && splash instanceof PXNavSplash) {
			if (splash.etape == PXNavSplash.ETAPE_RUN) {
		        PXNavPageManager.getInstance().onPause();
			}
		}
		
		PXGcm.getInstance().onPause();

		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Request codes 1 and 2 go to the camera permission handler in PXAppParam; all other codes
        // go to the default handling.
        switch (requestCode) {
        case 1:
        case 2:
            PXAppParam.getInstance().handlePermissionCamera(requestCode, permissions, grantResults);
        	break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);	
        }
    }

    
	@Override
	protected Dialog onCreateDialog(int id) {
		 switch (id)
		 {
		 	// Id 0 builds the push alert from PXGcm: its body is the message, and the button label
		 	// falls back to "J'y vais" when bouton is null.
		 	case 0:
				final AlertDialog.Builder okDialog = new AlertDialog.Builder(this);
				okDialog.setPositiveButton(PXGcm.getInstance().bouton != null ? PXGcm.getInstance().bouton : "J'y vais", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			        // The page opens only when alertMode is ALERT_PUSH, and it is reset on every press.
			        if (PXGcm.getInstance().alertMode == PXGcm.ALERT_PUSH && which == DialogInterface.BUTTON_POSITIVE)
			        	PushPage();
			    	PXGcm.getInstance().alertMode = PXGcm.ALERT_NONE;
				}
				});
				// Fermer only closes the dialog; alertMode keeps its value.
				okDialog.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
				});
				okDialog.setTitle(R.string.app_name);
				
				okDialog.setMessage(PXGcm.getInstance().body);
				okDialog.setCancelable(true);
				okDialog.create().show();
				break;
		 }
		 return super.onCreateDialog(id);
	}
	
    /**
     * Same logic as the positive button listener in onCreateDialog, written as a named class.
     */
    final class OkOnClickListener implements DialogInterface.OnClickListener
    {
        final PXNavM6Activity activity;

        private OkOnClickListener(final PXNavM6Activity activity)
        {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int whichButton)
        {
	        if (PXGcm.getInstance().alertMode == PXGcm.ALERT_PUSH && whichButton == DialogInterface.BUTTON_POSITIVE)
	        	activity.PushPage();
	    	PXGcm.getInstance().alertMode = PXGcm.ALERT_NONE;
        }
    }
    
    /**
     * Leaves alertMode and everything else unchanged.
     */
    final class CancelOnClickListener implements DialogInterface.OnClickListener
    {
       final PXNavM6Activity activity;

       private CancelOnClickListener(final PXNavM6Activity activity)
       {
           this.activity = activity;
       }

       public void onClick(final DialogInterface dialog, final int whichButton)
       {
       }
    }
}
