/*
 * Builds the splash screen view and drives app start-up as a step machine held in etape. runEtape
 * starts the current step once, guarded by etapeRunning; doEtape dispatches on etape; doNextEtape
 * picks a successor and dispatches again, so the early steps chain synchronously. Asynchronous
 * results set etape directly and re-enter the machine: authentication callbacks, the PG_CHECKM6
 * download result, button presses and page-manager callbacks. Child views are created once, then
 * looked up later through the POS_* ids, and restartEtape resets the flow to ETAPE_START.
 */
package com.m6.inside;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavPageManager.ManagerDelegate;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData.BoutonDelegate;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

import java.io.ByteArrayOutputStream;

@SuppressLint("SetJavaScriptEnabled")
public class PXNavSplash extends RelativeLayout implements PXNavAuth.AuthentDelegate,
														   PXNavPageManager.ManagerDelegate,
														   PXNavHttp.HttpDelegate,
														   PXNavBoutonData.BoutonDelegate,
														   PXNavImgData.DataDelegate
{
	static final int MODE_LAUNCH = 1;
	static final int MODE_CHEAT = 2;

	/**
	 * Step codes stored in etape. The default chain is START, UA, LAUNCH, AUTH, after which the
	 * authentication callbacks choose INSIDEWS or PROCLI. doEtape has no case for ETAPE_NONE or
	 * ETAPE_RUN, so reaching either stops the machine.
	 */
	static public final int ETAPE_NONE = 0;
	static public final int ETAPE_START = 1;
	static public final int ETAPE_UA = 2;
	static public final int ETAPE_LAUNCH = 3;
	static public final int ETAPE_WIFI = 4;
	static public final int ETAPE_AUTH = 5;
	static public final int ETAPE_INSIDEWS = 6;
	static public final int ETAPE_GCM = 7;
	static public final int ETAPE_PROCLI = 8;
	static public final int ETAPE_PGM_CL1 = 9;
	static public final int ETAPE_PGM_CL2 = 10;
	static public final int ETAPE_RUN = 11;
	static public final int ETAPE_PGM_PR = 12;
	
	static public final boolean M6_DISABLE_PRO = true;
	
	/**
	 * Generated view ids, -1 until the matching view is built; the findViewById lookups and
	 * ButtonPressUp use them to tell views apart.
	 */
	public int POS_IMG = -1;
	public int POS_WEBVIEW = -1;
	public int POS_BOUTON_PROSPECT = -1;
    public int POS_BOUTON_CLIENT = -1;
    public int POS_BOUTON_VERSION = -1;
    public int POS_BOUTON_LAYOUT = -1;
    public int POS_IMG_LAYOUT = -1;
    public int POS_AUTH = -1;
    public int POS_IMG_BGIM = -1;
    public int POS_TEXTE_ERR = -1;
    
    static final int LABELINTRO_ID = 1;

    public int etape;
    /**
     * Set by runEtape and cleared only when a display step reaches ETAPE_RUN or by restartEtape;
     * while it is set, runEtape returns without acting.
     */
    private boolean etapeRunning;
    
    /**
     * Kept so that a toast still on screen can be cancelled before a new one is shown.
     */
    private Toast toast;
    
    private boolean wifi;
    /**
     * Set by etapeCheckWiFi and by the web view client when an m6.cgi URL is requested.
     */
    public boolean inside;
    
    FragmentActivity activity;
    
    PXNavSplash.SplashDelegate delegate;
    
    public PXNavSplash(FragmentActivity fa,PXNavSplash.SplashDelegate delegate)
    {
    	super(fa);
    	this.activity = fa;
    	this.delegate = delegate;
    	etape = ETAPE_START;
    	etapeRunning = false;
    	this.setBackgroundColor(Color.WHITE);
    	Build();
    }
    
    TextView texteErreur;
    
	/**
	 * Child views stack in the order they are added: intro image layout, hidden WebView, version
	 * button, then the error text on top.
	 */
	private void Build()
	{
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// layout de l'image
		BuildImg();	
		// Ajout Webview chargement
		BuildWebView();
		// Ajout version + bouton
		BuildVersion();
		// texte error
	    POS_TEXTE_ERR = PXNavParam.generateViewId();
    	texteErreur = new TextView(this.getContext());
    	RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(PXNavParam.getScaleSize(280),ViewGroup.LayoutParams.WRAP_CONTENT);
    	lp3.setMargins(PXNavParam.getScaleSize(20), PXNavParam.getScaleSize(50), PXNavParam.getScaleSize(20), PXNavParam.getScaleSize(0));
   		texteErreur.setLayoutParams(lp3);
   		texteErreur.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf",Typeface.NORMAL));
    	texteErreur.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(15));
   		texteErreur.setTextColor(Color.BLACK);
   		texteErreur.setText("");
   		// Stays hidden and empty until errorAuthent fills it; ButtonPressUp clears it again before
   		// a prospect or client action.
   		texteErreur.setVisibility(INVISIBLE);
   		texteErreur.setGravity(Gravity.CENTER_HORIZONTAL);
   		this.addView(texteErreur);
		introHide();
		// lancement de la première étape
		this.postDelayed(new Runnable()
		{
			public void run()
			{
				runEtape("");
			}
		},200);
	}
	
	private void BuildLabelIntro()
	{
	}
	
	/**
	 * ajout de l'image intro au centre de l'écran
	 */
	private void BuildImg()
	{
		// layout de l'image
		POS_IMG_LAYOUT = PXNavParam.generateViewId();
		// Sized to the full display and centring its child, so the intro image sits in the middle
		// of the screen whatever the parent measures.
		RelativeLayout imageLayout = new RelativeLayout(PXNavParam.getInstance());
		imageLayout.setLayoutParams(PXNavParam.setFrame(new Rect(0,0,PXNavParam.getInstance().displayWidth,PXNavParam.getInstance().displayHeight)));
		imageLayout.setId(POS_IMG_LAYOUT);
		imageLayout.setGravity(Gravity.CENTER);
		this.addView(imageLayout);
		// image à mettre dans ce layout
		Bitmap img = PXNavParam.getInstance().getImgWithId(13);
		POS_IMG = PXNavParam.generateViewId();
	    ImageView imageview = new ImageView(PXNavParam.getInstance());
	    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
   		lp2.setMargins(0, PXNavParam.getScaleSize(135), 0, 0);
   		imageview.setLayoutParams(lp2);
	    imageview.setImageBitmap(img);
	    imageview.setId(POS_IMG);
	    imageLayout.addView(imageview);
	}
	
	/**
	 * Ajout version et boutons 
	 */
	private void BuildVersion()
    {
    	// If the package lookup fails, version stays empty and the label reads just "Version ".
    	String version = "";
    	try 
    	{
			PackageInfo pInfo = PXNavParam.getInstance().getPackageManager().getPackageInfo(this.getContext().getPackageName(), 0);
			version = pInfo.versionName;
		} 
    	catch (PackageManager.NameNotFoundException e1) 
    	{
			e1.printStackTrace();
		}
    	POS_BOUTON_VERSION = PXNavParam.generateViewId();
    	PXNavBoutonData version_bouton = new PXNavBoutonData(this);
		version_bouton.setId(POS_BOUTON_VERSION);
		// The view id is passed to init; it is the same value ButtonPressUp compares with
		// Bouton.pos to recognise the version button.
		version_bouton.init(POS_BOUTON_VERSION,null, 0, null, null, 0);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchored at the bottom centre with 30 scaled units of margin above and below.
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp1.setMargins(0, PXNavParam.getScaleSize(30), 0, PXNavParam.getScaleSize(30));
		version_bouton.setLayoutParams(lp1);
		TextView t = new TextView(PXNavParam.getInstance());
		t.setText("Version " + version);
		t.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf",Typeface.NORMAL));
	    t.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(15)); // pas trop grand
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.CENTER);
		t.setBackgroundColor(Color.TRANSPARENT);
		version_bouton.addView(t);
		this.addView(version_bouton);
    }
	
	private void displayMsgError(int etapeError)
	{
	}
	
	/**
	 * Ajout WEBVIEW Chargement
	 */
	private void BuildWebView()
	{
		POS_WEBVIEW = PXNavParam.generateViewId();
		// The client holds this splash so it can set inside and call doNextEtape; JavaScript is
		// enabled and the view starts invisible at full size.
		PXNavSplash$PXNavSplashWebViewClient client = new PXNavSplash$PXNavSplashWebViewClient(this);
    	WebView webview = new WebView(this.getContext());
    	webview.setWebViewClient(client);
 		webview.setId(POS_WEBVIEW);
 		webview.getSettings().setJavaScriptEnabled(true);
    	webview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	webview.setVisibility(INVISIBLE);
    	this.addView(webview);
	}
	
	private void introHide()
	{
	}
		
	/**
	 * lance l'étape courante si aucune n'est déjà en cours
	 */
	public void runEtape(String appel)
    {
		// ETAPE_NONE disables the machine, and the etapeRunning guard stops a second call from
		// re-entering while a step chain is still in progress.
		if (etape == ETAPE_NONE)
		{
			return;
		}
		if(etapeRunning)
        {
         	return;
        }       
		etapeRunning = true;
        doEtape();
    }
	
	/**
	 * Any value without a case here, such as ETAPE_RUN, does nothing, which is how a finished flow
	 * stays idle.
	 */
	public void doEtape()
    {
		switch(etape)
		{
			case ETAPE_START: // start Splash
			{
				startEtape();
				break;
			}
			case ETAPE_UA: // User Agent API
			{
				etapeUserAgent();
				break;
			}
			case ETAPE_LAUNCH: // Appel launch ws
			{
				etapeLaunchWS();
				break;
			}
			case ETAPE_WIFI: // Check Wifi
			{
				etapeCheckWiFi();
				break;
			}
			case ETAPE_AUTH: // charge PXNavAuth
			{
				etapeAuthentOrange();
				break;
			}
			case ETAPE_INSIDEWS: // appel cgi PG_CHECKM6
			{
				etapeCheckInsideWs();
				break;
			}
			case ETAPE_GCM: // init PXGcm
			{
				etapeGcm();
				break;
			}
			case ETAPE_PROCLI: // accueil prospect / client sur splash
			{
				etapeProspectClient();
				break;
			}
			case ETAPE_PGM_PR: // page manager prospect
			{
				etapePageManagerProspectDisplay();
				break;
			}
			case ETAPE_PGM_CL1: // page manager client init
			{
				etapePageManagerClientOpen();
				break;
			}
			case ETAPE_PGM_CL2: // page manager client affichage
			{
				etapePageManagerClientDisplay();
				break;
			}
		}
    }
	
	/**
	 * Only the steps listed here advance etape; the others must be moved on by a callback that
	 * sets etape and calls doEtape.
	 */
	final void doNextEtape()
	{
		switch(etape)
		{
			case ETAPE_NONE: // start Splash
			{
				etape = ETAPE_START;
				break;
			}
			case ETAPE_START: // User Agent API
			{
				etape = ETAPE_UA;
				break;
			}
			case ETAPE_UA: // Appel launch ws
			{
				etape = ETAPE_LAUNCH;
				break;
			}
			case ETAPE_LAUNCH: // authentification
			{
				etape = ETAPE_AUTH;
				break;
			}
			case ETAPE_GCM: // init PXGcm
			{
				// After GCM set-up, a silent authentication leads to the prospect/client home
				// screen, and a visible one goes straight to the client page manager.
				if(f_auth_furtif)
				{
					etape = ETAPE_PROCLI;
				}
				else
				{
					etape = ETAPE_PGM_CL1;
				}
				break;
			}
			case ETAPE_PGM_CL1: // page manager client init
			{
				etape = ETAPE_PGM_CL2;
				break;
			}
			case ETAPE_PGM_CL2: // page manager client affichage
			{
				etape = ETAPE_RUN;
				break;
			}
			case ETAPE_PGM_PR: // page manager prospect
			{
				etape = ETAPE_RUN;
				break;
			}
		}
		doEtape();
	}
	
	// etape 1
	boolean f_auth_furtif;
    private void startEtape()
    {
    	// Each new start resets authentication to the visible mode.
    	f_auth_furtif = false;
    	introHide(); 
    	doNextEtape();
    }
    
    // etape 2
    private void etapeUserAgent()
    {
    	PXAppParam.getInstance().init(this.activity);
    	doNextEtape();
    }
    
    // etape 3
    void etapeLaunchWS()
    {
    	// In the simulator the launch call is skipped. Otherwise it is fired and the step advances
    	// at once: FinishDownload and errorDownload act only on URLs containing PG_CHECKM6, so
    	// this response does not steer the flow.
    	if (PXAppParam.getInstance().f_simulator)
    	{
    		doNextEtape();
    	}
    	else
    	{
    		String url = "http://ws.splash.example/m6_appli.cgi?PG_LAUNCH";
    		PXNavHttp.getInstance()
    		.setUrl(url, 0, this);
    		doNextEtape();
    	}
    }
        
    // etape 4
    private void etapeCheckWiFi()
    {
    	inside = true;
    	doNextEtape();
    }
    
    // etape 5
    private void etapeAuthentOrange()
    {
    	// The silent PXNavAuth is created without being attached to the view tree. The visible one
    	// is added on top of the splash with its own id. Neither branch calls doNextEtape; the
    	// flow resumes through authentOK, authentNOK or authentNoFurtif.
    	if(f_auth_furtif)
    	{
    		new PXNavAuth(this.activity, this, true);
    	}
    	else
    	{
    		POS_AUTH = PXNavParam.generateViewId();
    		PXNavAuth auth = new PXNavAuth(this.activity, this, false);
    		auth.setId(POS_AUTH);
    		this.addView(auth);
    	}
    }
    
	@Override
	public void authentNOK() 
	{
		// A failed authentication skips the subscription check and shows the prospect/client home
		// screen.
		etape = ETAPE_PROCLI;
		doEtape();
	}
	
	@Override
	public void authentOK()
	{
		// A successful authentication goes on to the subscription check.
		etape = ETAPE_INSIDEWS;
		doEtape();
	}
	
	// etape 6
    void etapeCheckInsideWs()
    {
    	String url = "http://ws.splash.example/m6_appli.cgi?PG_CHECKM6";
    	
    	// The step ends here; FinishDownload or errorDownload later moves etape to ETAPE_GCM or,
    	// through errorAuthent, to ETAPE_PROCLI.
    	PXNavHttp.getInstance().setUrl(url, 0, this);
    	// envoi de l'etape 7
    }
    
    // etape 7
    void etapeGcm()
    {
    	// The activity passed to the constructor must be a PXNavM6Activity, or this cast throws
    	// ClassCastException.
    	PXGcm.getInstance().init((PXNavM6Activity)this.activity, false);
    	doNextEtape();
    }
    
    private void etapeProspectClient()
    {
    	// Builds the background and button views, then swaps visibility: the intro image and
    	// version button are hidden, and the prospect background and button layout are shown.
    	BuildAccueilProspect();
    	
        RelativeLayout rl = (RelativeLayout) this.findViewById(POS_IMG_LAYOUT);
        if(rl != null && rl instanceof RelativeLayout)
        {
        	rl.setVisibility(GONE);
        }
      
        PXNavBoutonData rla = (PXNavBoutonData) this.findViewById(POS_BOUTON_VERSION);
        if(rla != null && rla instanceof PXNavBoutonData)
        {
        	rla.setVisibility(GONE);
        }
        
        ImageView imaview = (ImageView) this.findViewById(POS_IMG_BGIM);
        if(imaview != null && imaview instanceof ImageView)
        {
        	imaview.setVisibility(VISIBLE);
        }
        
        LinearLayout lrla = (LinearLayout) this.findViewById(POS_BOUTON_LAYOUT);
        if(lrla != null && lrla instanceof LinearLayout)
        {
        	lrla.setVisibility(VISIBLE);
        }
        
        if(texteErreur != null)
		{
    		// The error text is raised above the newly added background and turned white so it
    		// stays readable on it.
    		texteErreur.bringToFront();
    		texteErreur.setTextColor(Color.WHITE);
    	}
    }
    
    private void etapePageManagerProspectDisplay()
    {
    	// Display steps end the machine at ETAPE_RUN and clear etapeRunning so that runEtape can
    	// be used again. The page content is added above everything else and shown in onPageReady.
    	etape = ETAPE_RUN;
    	etapeRunning = false;
    	// chargement layout (et WS) déja effectué par page manager
    	this.addView(PXNavPageManager.getInstance().contentView);
    }
    
    private void etapePageManagerClientOpen()
    {
    	// Differs from pressBoutonProspect only in the last initUrl argument.
    	PXNavParam.getInstance().initUrl(this.activity,false,false,false);
    	// The delegate is set before init so that onPageReady and closeMe reach this splash.
    	PXNavPageManager.getInstance().delegate=this;
    	PXNavPageManager.getInstance().init(this.activity);
    	doNextEtape();
    }
    
    private void etapePageManagerClientDisplay()
    {
    	etape = ETAPE_RUN;
    	etapeRunning = false;
    	// chargement layout (et WS) déja effectué par page manager
    	this.addView(PXNavPageManager.getInstance().contentView);
    }
    
    private void BuildAccueilProspect()
    {
    	// Full-display background stretched with FIT_XY, added invisible and revealed by
    	// etapeProspectClient.
    	POS_IMG_BGIM = PXNavParam.generateViewId();
    	ImageView imageview = new ImageView(this.activity);
	    Bitmap image = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.prospec_splash);
	    imageview.setLayoutParams(PXNavParam.setFrame(new Rect(0,0,PXNavParam.getInstance().displayWidth,PXNavParam.getInstance().displayHeight)));
	    imageview.setImageBitmap(image);
	    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
	    imageview.setId(POS_IMG_BGIM);
	    this.addView(imageview);
	    imageview.setVisibility(INVISIBLE);
    	// layout bouton
    	POS_BOUTON_LAYOUT = PXNavParam.generateViewId();
		LinearLayout llayout = new LinearLayout(this.activity);
		llayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams l2lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		l2lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		llayout.setLayoutParams(l2lp);
	    llayout.setId(POS_BOUTON_LAYOUT);
    	
    	// Only the client button goes into the centred vertical layout: 320 by 163 scaled units,
    	// with a 30-unit top margin.
    	POS_BOUTON_CLIENT = PXNavParam.generateViewId();
    	// img
    	Bitmap imgbt = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.offres_bouton_s);
    	
		PXNavBoutonData bouton = new PXNavBoutonData(this);
		bouton.init(POS_BOUTON_CLIENT,null, 0, null, null, 0);
		bouton.setLayoutParams(new LinearLayout.LayoutParams(PXNavParam.getScaleSize(320), PXNavParam.getScaleSize(163)));
		((LinearLayout.LayoutParams)bouton.getLayoutParams()).topMargin = PXNavParam.getScaleSize(30);
		ImageView i = new ImageView(activity);
		i.setLayoutParams(new LinearLayout.LayoutParams(PXNavParam.getScaleSize(320), PXNavParam.getScaleSize(163)));
		i.setImageBitmap(imgbt);
		bouton.addView(i);
		llayout.addView(bouton);
		llayout.setVisibility(INVISIBLE);
		this.addView(llayout);
    }
    
    /**
     * Reverses the visibility swap made by etapeProspectClient. It clears etapeRunning because
     * runEtape would otherwise return early, then restarts from ETAPE_START.
     */
    public void restartEtape()
    {
        RelativeLayout rl = (RelativeLayout) this.findViewById(POS_IMG_LAYOUT);
        if(rl != null && rl instanceof RelativeLayout)
        {
        	rl.setVisibility(VISIBLE);
        }
      
        PXNavBoutonData rla = (PXNavBoutonData) this.findViewById(POS_BOUTON_VERSION);
        if(rla != null && rla instanceof PXNavBoutonData)
        {
        	rla.setVisibility(VISIBLE);
        }
        
        ImageView imaview = (ImageView) this.findViewById(POS_IMG_BGIM);
        if(imaview != null && imaview instanceof ImageView)
        {
        	imaview.setVisibility(GONE);
        }
        
        LinearLayout lrla = (LinearLayout) this.findViewById(POS_BOUTON_LAYOUT);
        if(lrla != null && lrla instanceof LinearLayout)
        {
        	lrla.setVisibility(GONE);
        }
        
        if(etapeRunning)
        {
        	etapeRunning = false;
        }
        
        etape = ETAPE_START;
        this.runEtape("");
    }
    
    @Override
	public void ButtonPressUp(PXNavBoutonData Bouton) 
	{
    	// Buttons are matched by comparing their pos with the stored view ids; the error text is
    	// cleared before a prospect or client action starts.
    	if(Bouton.pos == POS_BOUTON_VERSION)
		{
			pressBoutonVersion();
		}
		else if(Bouton.pos == POS_BOUTON_PROSPECT)
    	{
			if(texteErreur != null)
    		{
        		texteErreur.setText("");
           		texteErreur.setVisibility(INVISIBLE);
    		}
	    	pressBoutonProspect();
    	}
    	else if(Bouton.pos == POS_BOUTON_CLIENT)
    	{
    		if(texteErreur != null)
    		{
        		texteErreur.setText("");
           		texteErreur.setVisibility(INVISIBLE);
    		}
    		pressBoutonClient();
    	}
	}
	
	private void pressBoutonProspect()
	{
    	// Sets up the page manager for the prospect flow and jumps straight to its display step.
    	PXNavParam.getInstance().initUrl(this.activity,false,false,true);
    	PXNavPageManager.getInstance().delegate=this;
    	PXNavPageManager.getInstance().init(this.activity);
		etape = ETAPE_PGM_PR;
		doEtape();
	}
	
	private void pressBoutonClient()
	{
		// A known non-empty msisdn skips authentication and opens the client page manager. A null
		// or empty one restarts visible authentication.
		if(PXAppParam.getInstance().msisdn != null && !PXAppParam.getInstance().msisdn.equals(""))
		{
			etape = ETAPE_PGM_CL1;
		}
		else
		{
			f_auth_furtif = false;
    		etape = ETAPE_AUTH;
		}
		doEtape();
	}
	
	private void pressBoutonVersion()
	{
		
	}

	@Override
	public void ButtonCancel(PXNavBoutonData Bouton) 
	{
	}

	@Override
	public void ButtonPressDown(PXNavBoutonData Bouton) 
	{
	}

	/**
	 * détruire les vues créées
	 */
	public void destroy()
	{
		// détruire les views
		WebView webview = (WebView) this.findViewById(POS_WEBVIEW);
        // Only the version button gets its own destroy call before all child views are removed;
        // System.gc is just a request to the runtime.
        if(webview != null && webview instanceof WebView)
        {
        }
        
        PXNavBoutonData version_bouton = (PXNavBoutonData) this.findViewById(POS_BOUTON_VERSION);
        if(version_bouton != null && version_bouton instanceof PXNavBoutonData)
        {
        	version_bouton.destroy();
        }
        
        ImageView imageview = (ImageView) this.findViewById(POS_IMG);
        if(imageview != null && imageview instanceof ImageView)
        {
        }
		// vider la page Layout
		this.removeAllViews();
        // libérer memoire
        System.gc();
    }

	@Override
	public void imgDataReady(int PosView) 
	{
	}

	@Override
	public void FinishDownload(ByteArrayOutputStream baous, String urlDown)
	{
		// Only the subscription check is handled here, and an empty body counts as a failure. A
		// body starting with "-1" gives -1; otherwise atoi reads the first character alone, so "1"
		// and "12" both give 1 and lead to ETAPE_GCM, while "0" goes to errorAuthent.
		if(urlDown.indexOf("PG_CHECKM6")>=0)
		{
			if (baous.toByteArray().length < 1)
			{
				errorAuthent();
				return;
			}
			String result = baous.toString();
			int res = 0;
			if(result.startsWith("-1"))
			{
				res = -1;
			}
			else
			{
				res = PXNavTools.atoi(result.substring(0,1));
			}
			if(res == 1)
			{
				etape = ETAPE_GCM;
				this.doEtape();
			}
			else
			{
				// The -1 reply shows a retry toast, cancelling any earlier one, and then still
				// takes the errorAuthent path.
				if(res == -1)
				{
					if(texteErreur != null)
		    		{
		    		}
		    		if(toast != null)
		    		{
						toast.cancel();
					}
					toast = Toast.makeText(this.activity,"Nous ne pouvons actuellement vérifier votre abonnement. Veuillez réessayer dans quelques instants.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER,0,0);
					toast.show();
				}
				errorAuthent();
			}
		}
	}

	@Override
	public void errorDownload(String urlDown) 
	{
		// Network failures matter only for the subscription check; other requests, such as the
		// launch call, fail silently.
		if(urlDown.indexOf("PG_CHECKM6")>=0)
		{
			errorAuthent();
		}
	}
	
	/**
	 * Clears the stored authentication and shows the subscription message, in texteErreur when it
	 * exists or else in a short centred toast. It then falls back to the prospect/client home
	 * screen.
	 */
	private void errorAuthent()
	{
		PXNavAuth.clearAuthent();
		if(texteErreur != null)
		{
			texteErreur.setText("Vous devez être abonné à M6 mobile by Orange pour utiliser l'application des abonnés!\n"
					+ "Si vous aviez un compte abonné, vérifiez que votre abonnement mobile Orange n’a pas évolué.");
			texteErreur.setVisibility(VISIBLE);
		}
		else
		{
			if(toast != null)
			{
				toast.cancel();
			}
			toast = Toast.makeText(this.activity,"Vous devez être abonné à M6 mobile by Orange pour utiliser l'application des abonnés!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		}
		etape = ETAPE_PROCLI;
		doEtape();
	}

	@Override
	public void authentNoFurtif() 
	{
		// In silent mode the home screen is shown; in visible mode the whole start-up is
		// restarted.
		if(f_auth_furtif)
		{
			etape = ETAPE_PROCLI;
    		doEtape();
		}
		else
		{
			restartEtape();
		}
	}

	@Override
	public void onPageReady()
	{
		// Reveals the page manager content and hides every splash view that may be showing,
		// whether the intro or the prospect screen.
		PXNavPageManager.getInstance().contentView.setVisibility(VISIBLE);
		
		RelativeLayout rl = (RelativeLayout) this.findViewById(POS_IMG_LAYOUT);
        if(rl != null && rl instanceof RelativeLayout)
        {
        	rl.setVisibility(GONE);
        }
      
        PXNavBoutonData rla = (PXNavBoutonData) this.findViewById(POS_BOUTON_VERSION);
        if(rla != null && rla instanceof PXNavBoutonData)
        {
        	rla.setVisibility(GONE);
        }
        
        ImageView imaview = (ImageView) this.findViewById(POS_IMG_BGIM);
        if(imaview != null && imaview instanceof ImageView)
        {
        	imaview.setVisibility(GONE);
        }
        
        LinearLayout lrla = (LinearLayout) this.findViewById(POS_BOUTON_LAYOUT);
        if(lrla != null && lrla instanceof LinearLayout)
        {
        	lrla.setVisibility(GONE);
        }
	}

	@Override
	public void closeMe() 
	{
		// The page manager is closed before the splash restarts its start-up chain from
		// ETAPE_START.
		PXNavPageManager.getInstance().close();
		this.restartEtape();
	}

	/**
	 * Callback interface for the owner passed to the constructor, which stores it in delegate.
	 */
	public interface SplashDelegate 
	{
		public void splashToManager(PXNavSplash Splash);
		public void splashToOffres(PXNavSplash Splash);
	}
}
