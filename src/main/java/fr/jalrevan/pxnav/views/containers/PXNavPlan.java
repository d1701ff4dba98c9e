/*
 * Shows a single shared side panel over the current screen, with a dimming overlay behind it, and
 * fills the panel with a page built from cached or downloaded XML. The first loadAndBuild call
 * sizes the panel, creates the overlay and adds both to the page manager's content view; later
 * calls only supply new page content. Content comes from the manager's XML cache keyed by URL or,
 * on a miss, from an HTTP request whose FinishDownload callback builds, caches and applies it.
 * show and hide set the open flag and start the transition, and the deferred animation-end hook
 * hides both views when the panel is closed.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.http.PXNavHttp.HttpDelegate;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData.BoutonDelegate;

import java.io.ByteArrayOutputStream;

public class PXNavPlan extends PXNavPage implements HttpDelegate, BoutonDelegate{
	/**
	 * Created lazily by getInstance; the constructor is private, so every caller gets this one
	 * panel.
	 */
	private static PXNavPlan instance;
	/**
	 * Set true by show and false by hide; onAnimationEndDo reads it to decide whether to hide the
	 * panel and overlay.
	 */
	public boolean open;
	
	
	/**
	 * Full-screen overlay created in build, so it stays null until the first loadAndBuild, which
	 * is why show, hide and onAnimationEndDo check it first.
	 */
	private PXNavBoutonData filter;
	
	
	
	private PXNavPlan(Context context) {
		super(context);
		setVisibility(View.GONE);
		open = false;
	}
	
	public static PXNavPlan getInstance() {
		// The shared PXNavParam instance serves as the Context for this view.
		if(instance == null) instance = new PXNavPlan(PXNavParam.getInstance());
        return instance;
    }
	
	
	private void build() {
		width = PXNavParam.getScaleSize(320);
		height = RelativeLayout.LayoutParams.MATCH_PARENT;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// The negative left margin puts the first 40 scaled units of the 320-wide panel to the
		// left of the parent's edge.
		params.setMargins(-(PXNavParam.getScaleSize(40)), 0, 0, 0);
		setLayoutParams(params);
		
		
		
		//filtre semi-transparent affiche derriere le plan
		filter = new PXNavBoutonData(this);
		// The overlay takes this panel as its button delegate, so its presses reach the Button
		// callbacks below.
		filter.init(0,null, PXNavBoutonData.TA_PLAN, null, null, 0);
    	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    	filter.setLayoutParams(params);
    	// ARGB black with alpha 0x66, roughly 40% opaque.
    	filter.setBackgroundColor(0x66000000);
    	filter.setVisibility(View.GONE);
    	
	}
	
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	
	//-------------------------------------------------------------------
    //---------------------affichage et disparition----------------------
    //-------------------------------------------------------------------
    public void show() {
        animation = ANIMATION_PLAN;
        if(filter!=null) {
        	// The overlay is raised first and the panel after it, so the panel ends up drawn above
        	// the overlay.
        	filter.bringToFront();
        	filter.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
        bringToFront();
    	setTransition(false);
        startTransition();
        open = true;
    }
    
    public void hide() {
    	animation = ANIMATION_PLAN;
    	if(filter!=null) filter.setVisibility(View.GONE);
        setVisibility(View.GONE);
        setTransition(false);
        startTransition();
        open = false;
    }
    
    
    @Override
    public void onAnimationEndDo() {
    	if(!open) {
    		setVisibility(View.GONE);
    		if(filter!=null) filter.setVisibility(View.GONE);
    	}
    	super.onAnimationEndDo();
    }
	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting runs onAnimationEndDo in a later message on this thread's looper rather than
		// inside the animation callback.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				onAnimationEndDo();
			}
		});
	}
	
	
	
	//changement de page
	public void loadAndBuild(String url) {
		//recuperation des informations sur le XML à charger
		if(PXNavParam.totalChildCount(this)<=0) {
			//on construit la page sans l'afficher et on ajoute un fond gris-transparent
			build();
			// An empty panel means this is the first call, so layout and overlay are built and a
			// page flagged fake is placed in the panel before any real content is loaded.
			PXNavPage page = PXNavPageManager.getInstance().nativeBuildFake(PXNavParam.getInstance(),0,1);
			page.fake = true;
			replace(page);
			// The overlay is appended before the panel, so the panel sits above it and both sit
			// above every earlier child.
			PXNavPageManager.getInstance().contentView.addView(filter,PXNavPageManager.getInstance().contentView.getChildCount());
			PXNavPageManager.getInstance().contentView.addView(this,PXNavPageManager.getInstance().contentView.getChildCount());
        }
		
		
		//on recupere la page et on la  charge si non null, sinon on fait la requette
		byte[] data = PXNavPageManager.getInstance().nativeCacheXmlPop(url);
		// On a cache hit the page is built without saving and applied straight away; no request is
		// made.
		if(data!=null) {
			//ajout directement des elements HTTP 
			PXNavPage page = PXNavPageManager.getInstance().nativeBuildNoSave(PXNavParam.getInstance(), data, data.length);
			replace(page);
			PXNavPageManager.getInstance().destroyPage(page,false);
			invalidate();
		}else {
			// On a miss this panel is the delegate, so the result comes back through
			// FinishDownload or errorDownload.
			PXNavHttp.getInstance().setUrl(url,null,0,this,null,false);
		}
	}
	
	
	
	
	//delegate du PXNavHttp
	@Override
	public void FinishDownload(ByteArrayOutputStream byteArrayOutputStream, String key_compare_recycle) {
		byte[] data = byteArrayOutputStream.toByteArray(); 
		//ajout directement des elements HTTP  
		PXNavPage page = PXNavPageManager.getInstance().nativeBuildNoSave(PXNavParam.getInstance(), data, data.length);
		
		// A page is cached under the request key, for its ttl, only when building it returned a
		// page.
		if(page!=null) {
			PXNavPageManager.getInstance().nativeCacheXmlPush(key_compare_recycle, data, data.length, page.ttl);
		}
		
		
		
		replace(page);
		PXNavPageManager.getInstance().destroyPage(page,false);
		invalidate();
		
		
	}

	@Override
	public void errorDownload(String key_compare_recycle) {
		
	}




	//delegate bouton
	@Override
	public void ButtonPressUp(PXNavBoutonData bouton) {
		
	}

	@Override
	public void ButtonPressDown(PXNavBoutonData bouton) {
		
	}

	@Override
	public void ButtonCancel(PXNavBoutonData bouton) {
		
	}

	
	
	
	

}
