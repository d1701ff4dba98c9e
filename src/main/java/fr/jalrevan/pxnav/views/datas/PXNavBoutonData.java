/*
 * A RelativeLayout acting as a tappable button. init stores its position, link, action code and
 * state, and onTouch turns presses into state changes and delegate callbacks. On release it closes
 * the shared plan panels and the keyboard unless the button itself controls them. Then, when li is
 * empty and ta is positive, launchTa maps the action code to PXNavPageManager calls, permission
 * requests or a PXNavAlbum picker. Pickers call back through onPhotoTaken or onPhotoSelected,
 * which store the image bytes in PXNavPageManager and load lk with the matching ta value.
 * Navigation state lives in the PXNavPageManager, PXNavPlan and PXNavPlanCom singletons.
 */
package fr.jalrevan.pxnav.views.datas;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.GooglePlayServicesUtil;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.datas.PXNavAlbum;
import fr.jalrevan.pxnav.views.blocks.PXNavInput;
import fr.jalrevan.pxnav.views.containers.PXNavPlan;
import fr.jalrevan.pxnav.views.containers.PXNavPlanCom;

/**
 * PXNavBoutonData Class is the data used to create Bouton View
 */
public class PXNavBoutonData extends RelativeLayout implements View.OnTouchListener, PXNavAlbum.PhotoDelegate
{
    /**
     * Values held in state; only STATE_DISABLED changes how onTouch behaves, making it swallow
     * every touch without acting.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_HIGHLIGHTED = 1;
    public static final int STATE_DISABLED = 2;

    /**
     * Action codes compared against ta in onTouch and launchTa; the photo codes 1 and 2 also come
     * back as the ta query value that onPhotoTaken and onPhotoSelected append to lk.
     */
    public static final int TA_COMMENTAIRE = 21;
    public static final int TA_KEYBOARD = 22;
    public static final int TA_GPS = 23;

    private static final int TA_NONE = 0;
    private static final int TA_PHCAM = 1;
    private static final int TA_PHALB = 2;
    private static final int TA_CACHE = 3;
    private static final int TA_FILTRE = 4;
    public static final int TA_VIDEO = 5;
    private static final int TA_BACK = 6;
    private static final int TA_PHUP = 7;
    private static final int TA_SWITCH = 8;
    private static final int TA_PREV = 9;
    private static final int TA_NEXT = 10;
    private static final int TA_POST = 11;
    public static final int TA_TRI = 12;
    private static final int TA_PHDN = 13;
    private static final int TA_FORM = 14;
    private static final int TA_SHIN = 15;
    public static final int TA_SHFB = 16;
    public static final int TA_SHTW = 17;
    private static final int TA_CLOSEPM = 18;
    public static final int TA_PLAN = 19;
    public static final int TA_PLANCOM = 20;

    /**
     * Set by init; lk is the link string that the actions pass on to page loading, video playback
     * or the plan panels.
     */
    public int pos;
    public String lk;
    public int ta;
    public String li;

    public String u;
    /**
     * One of the STATE_ constants; ACTION_DOWN sets it to highlighted, and UP or CANCEL reset it
     * to normal.
     */
    public int state = STATE_NORMAL;

    /**
     * Null with the no-argument constructor or after destroy, so every call through it is
     * null-checked first.
     */
    public BoutonDelegate delegate = null;

    public interface BoutonDelegate
    {
        public void ButtonPressDown(PXNavBoutonData data);
        public void ButtonPressUp(PXNavBoutonData data);
        public void ButtonCancel(PXNavBoutonData data);
        public void invalidate();
    }

    /**
     * Constructor
     */
    public PXNavBoutonData()
    {
        // Uses the PXNavParam singleton as its Context, so that singleton must exist before any
        // button is built; unlike the delegate constructor, no layout params are set here.
        super(PXNavParam.getInstance());
        state = STATE_NORMAL;
        this.setOnTouchListener(this);
    }

    /**
     * Constructor
     */
    public PXNavBoutonData(BoutonDelegate delegate_)
    {
        super(PXNavParam.getInstance());
        delegate = delegate_;
        state = STATE_NORMAL;
        this.setOnTouchListener(this);
        // Fills the parent so the whole area receives touches.
        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Release the delegate
     */
    public void destroy()
    {
        delegate = null;
    }

    /**
     * Initialize the Bouton data
     */
    public void init(int pos_, String link_, int ta_, String u_, String li_, int state_)
    {
        pos = pos_;
        lk = link_;
        ta = ta_;
        li = li_;
        u = u_;
        state = state_;
        // Registers the listener again so that a reused instance stays wired to onTouch.
        this.setOnTouchListener(this);
    }

    /**
     * Call Back Method of PXNavAlbum class
     * Call back when a photo has been taken
     * (stores the photo in PXNavPageManager and goes to the next page)
     */
    @Override
    public void onPhotoTaken(byte[] img)
    {
        PXNavPageManager.getInstance().imgPost = img;
        // The ta=1 suffix equals TA_PHCAM; for example lk "x?id=4" becomes "x?id=4&ta=1".
        PXNavPageManager.getInstance().setNextPage(lk+"&ta=1",null,0,0,true);
    }

    /**
     * Call Back Method of PXNavAlbum class
     * Call back when a photo has been selected
     * (stores the photo in PXNavPageManager and goes to the next page)
     */
    @Override
    public void onPhotoSelected(byte[] img)
    {
        PXNavPageManager.getInstance().imgPost = img;
        // Same as onPhotoTaken, but with ta=2, the TA_PHALB code.
        PXNavPageManager.getInstance().setNextPage(lk+"&ta=2",null,0,0,true);
    }

    /**
     * Touch Method of PXNavBouton View
     * Make affect on the view with the delegate class
     */
    @Override
    @SuppressWarnings({"deprecation"})
    public boolean onTouch(View v, MotionEvent event)
    {
        // Only DOWN and UP, plus any event on a disabled button, return true; consuming DOWN is
        // what lets the matching UP reach this listener.
        boolean ret = false;

        int action = event.getAction();
        if (state != STATE_DISABLED)
        {
            if(action == MotionEvent.ACTION_DOWN)
            {
                ret = true;
                state = STATE_HIGHLIGHTED;
                if(delegate != null) delegate.ButtonPressDown(this);
            }
            else if(action == MotionEvent.ACTION_CANCEL)
            {
                state = STATE_NORMAL;
                if(delegate != null) delegate.ButtonCancel(this);

                // Asks the delegate to redraw so the cleared highlight shows.
                if(delegate != null) delegate.invalidate();
            }
            else if(action == MotionEvent.ACTION_UP)
            {
                ret = true;
                state = STATE_NORMAL;
                // Skipped for the plan toggle itself: closing here would leave open false, and
                // launchTa would then reopen the plan instead of closing it.
                if(ta != TA_PLAN)
                {
                    if (PXNavPlan.getInstance().open)
                    {
                        PXNavPageManager.getInstance().planClose();
                    }

                }
                // Same reasoning for the comment plan toggle.
                if(ta != TA_PLANCOM)
                {
                    if (PXNavPlanCom.getInstance().open)
                    {
                        PXNavPageManager.getInstance().planComClose();
                    }
                }

                // Hides the keyboard only when an EditText holds focus and this button is not the
                // keyboard action.
                if(ta != TA_KEYBOARD && PXNavPageManager.getInstance().activity != null && PXNavPageManager.getInstance().activity.getCurrentFocus() instanceof EditText)
                {
                    PXNavPageManager.closeKeyboard();
                }

                // A non-empty li takes priority over ta, so launchTa runs only when li is null or
                // empty and ta is above zero.
                if (li != null && li.length() > 0)
                {
                }
                else if (ta > 0)
                {
                    launchTa();
                }
                else if (lk != null && lk.length() > 0)
                {
                }

                // Called after the action, so the delegate sees state already back to normal.
                if(delegate != null) delegate.ButtonPressUp(this);

            }
        }
        else
        {
            // a disabled button still consumes the touch
            ret = true;
        }

        return ret;
    }

    /**
     * Method to run Bouton action type
     */
    private void launchTa()
    {
        // Codes without a case here fall to default and do nothing.
        switch (ta)
        {
            case TA_BACK:
            {
                PXNavPageManager.getInstance().setBackPage();
                break;
            }
            case TA_PHCAM:
            {
                // The camera picker needs both camera and storage permission; the PXNavAlbum built
                // with true receives this button as its PhotoDelegate.
                int cam = ContextCompat.checkSelfPermission(PXNavPageManager.getInstance().activity, Manifest.permission.CAMERA);
                int save = ContextCompat.checkSelfPermission(PXNavPageManager.getInstance().activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if ( cam == PackageManager.PERMISSION_GRANTED && save == PackageManager.PERMISSION_GRANTED)
                {
                    new PXNavAlbum(this,true);
                }
                else
                {
                    // Keeps this button in the PXAppParam singleton before asking; the request
                    // code is 1 here and 2 in the album case.
                    PXAppParam.getInstance().boutonDataPermission = this;

                    String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(PXNavPageManager.getInstance().activity, perm, 1);

                }

                break;
            }
            case TA_PHALB:
            {
                // The album picker is opened with false, whereas the camera case passes true.
                boolean addFilter = false;

                int save = ContextCompat.checkSelfPermission(PXNavPageManager.getInstance().activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (save == PackageManager.PERMISSION_GRANTED)
                {
                    new PXNavAlbum(this,addFilter);
                }
                else
                {
                    PXAppParam.getInstance().boutonDataPermission = this;

                    String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(PXNavPageManager.getInstance().activity, perm, 2);
                }

                break;
            }
            case TA_VIDEO:
            {
                PXNavPageManager.getInstance().playVideo(lk);
                break;
            }
            case TA_CACHE:
            {
                PXNavPageManager.getInstance().actionClearCache();
                break;
            }
            case TA_FORM:
            {
                // Walks up from the parent through every ancestor. At each level it scans the
                // direct LinearLayout children and appends the key-value string of each PXNavInput
                // found directly inside them, in child order.
                ViewGroup view = (ViewGroup)this.getParent();
                String parametre = "";
                while (view != null)
                {
                    for (int j=0;j<view.getChildCount();j++)
                    {
                        View v= view.getChildAt(j);
                        if (v instanceof LinearLayout)
                        {
                            ViewGroup g = ((ViewGroup)v);
                            for (int i=0;i<g.getChildCount();i++)
                            {
                                View r = g.getChildAt(i);
                                if (r instanceof PXNavInput)
                                {
                                    PXNavInput o = (PXNavInput)r;
                                    parametre += o.getKeyValue();
                                }
                            }
                        }
                    }

                    ViewParent gr = view.getParent();
                    // Stops when the parent is not a View, which happens above the root of the
                    // hierarchy.
                    view = (gr instanceof View)?((ViewGroup)view.getParent()):null;
                }

                // With no inputs found, or only empty strings, nothing is loaded; if two inputs
                // return A and B, the page loaded is lk+A+B.
                if (parametre.length() > 0)
                {
                    PXNavPageManager.getInstance().setNextPage(lk+parametre,null,0,0,false);
                }
                break;
            }
            case TA_PHUP:
            {
                // Sends to lk the image bytes stored earlier by onPhotoTaken or onPhotoSelected.
                PXNavPageManager.getInstance().setNextPage(lk,PXNavPageManager.getInstance().imgPost,0,0,true);
                break;
            }

            case TA_PLAN:
            {
                // Toggles the plan panel: closes it when it is open, otherwise opens it with lk.
                if(PXNavPlan.getInstance().open)
                {
                    PXNavPageManager.getInstance().planClose();
                }
                else
                {
                    PXNavPageManager.getInstance().planOpen(lk);
                }
                break;
            }
            case TA_PLANCOM:
            {
                if(PXNavPlanCom.getInstance().open)
                {
                    PXNavPageManager.getInstance().planComClose();
                }
                else
                {
                    PXNavPageManager.getInstance().planComOpen(lk);
                }
                break;
            }
            case TA_GPS:
            {
                // Builds the Play services error dialog from the result code saved in PXAppParam,
                // using request code 9000.
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(PXAppParam.getInstance().gpsResultCode, PXNavPageManager.getInstance().activity, 9000);
                errorDialog.show();
                break;
            }

            case TA_CLOSEPM:
            {
                PXNavPageManager.getInstance().goClose();
                break;
            }


            default:
            {
                break;
            }
        }
    }

}
