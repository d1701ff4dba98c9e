/*
 * Full-screen alert overlay: a translucent black background, a centred white message and up to
 * three vertically stacked buttons (OK, OK2, cancel), each built only when its label is non-empty.
 * init stores the texts and builds the children. show() then attaches the view to the page
 * manager's content view, and hide() detaches it. A button release reaches ButtonPressUp, which
 * calls the matching AlertDelegate method and then hides the alert. The etat field keeps show and
 * hide from repeating.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavStyle;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

public class PXNavAlert extends PXNavView implements PXNavBoutonData.BoutonDelegate {
	
	private static final int ETAT_HIDE = 0;
	private static final int ETAT_SHOW = 1;
	
	/**
	 * Each id starts at -1 and is replaced by PXNavParam.generateViewId() in build_TY_0 only for
	 * the parts that get built, so a button with a null or empty label keeps -1.
	 */
	public int POS_BOUTON_CA = -1;
	public int POS_BOUTON_OK = -1;
	public int POS_BOUTON_OK2 = -1;
	public int POS_TEXT = -1;
	public int POS_BOUTON_ZONE = -1;
	public int POS_BG = -1;

	String ti;
	String tx;
	String ca;
	String ok; 
	String ok2; 
	
	
	PXNavBoutonData pointer;

	AlertDelegate delegate;
	/**
	 * etat is ETAT_HIDE until show() adds the view and ETAT_SHOW after, so the view is never added
	 * twice (a view that already has a parent cannot be added again) or removed when absent.
	 */
	private int etat;    

	public interface AlertDelegate {

		public void alertCancel();

		public void alertOk();

		public void alertOk2();

	}

	public PXNavAlert(Context context, AlertDelegate del) {
		super(context);
		delegate = del;
		pointer = null;
		etat = ETAT_HIDE;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		pointer = null;
		delegate = null;
	}

	/**
	 * Must run before show(). It sets width and height to MATCH_PARENT before building, because
	 * build_TY_0 reads them for the background frame and the button zone width. Only type 0 builds
	 * anything; any other type leaves the view empty.
	 */
	public void init(int type, String t, String message, String cb, String ok, String ok2) {

		ty = type;

		ti = t;
		tx = message;
		ca = cb;
		this.ok = ok;
		this.ok2 = ok2;

		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
		
		build();

		initEnd();
	}

	private void build() {

		switch (ty) {
		case 0:
			build_TY_0();
			break;
		}
	}

	/**
	 * Alert 
	 */
	private void build_TY_0() {
		//bg
		setBackgroundColor(0xC0000000);
		//clickable event
		POS_BG = PXNavParam.generateViewId();
		// Full-size touch target with POS_BG as its id. ButtonPressUp neither calls the delegate
		// nor hides for it, so tapping outside the buttons leaves the alert open.
		PXNavBoutonData bg = new PXNavBoutonData( this);
		bg.init(POS_BG, null, 0, null, null, 0);
		bg.setLayoutParams(PXNavParam.setFrame(new Rect(0, 0, width, height)));
		//text
		POS_TEXT = PXNavParam.generateViewId();
		TextView uiText = new TextView(PXNavParam.getInstance());
		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(PXNavParam.getScaleSize(280), ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsText.setMargins(PXNavParam.getScaleSize(30),0, PXNavParam.getScaleSize(30), 0);
		uiText.setLayoutParams(paramsText);
		uiText.setMaxLines(10);
		uiText.setTextColor(0xFFFFFFFF);
		uiText.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL) );
		uiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
		uiText.setGravity(Gravity.CENTER);
		uiText.setId(POS_TEXT);
		uiText.setText(tx);
		//boutons 
		POS_BOUTON_ZONE = PXNavParam.generateViewId();
		// The zone sits at the bottom with 30 scaled units above and below. Its children stack in
		// the order they are added: OK, OK2, then cancel.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.setMargins(0, PXNavParam.getScaleSize(30), 0, PXNavParam.getScaleSize(30));

		LinearLayout boutonsZone = new LinearLayout(PXNavParam.getInstance());
		boutonsZone.setLayoutParams(layoutParams);
		boutonsZone.setOrientation(LinearLayout.VERTICAL);
		boutonsZone.setGravity(15);
		boutonsZone.setId(POS_BOUTON_ZONE);

		PXNavBouton bt_ok = null;
		if(ok!=null && ok.length()>0) {
			POS_BOUTON_OK = PXNavParam.generateViewId();
			bt_ok = new PXNavBouton(PXNavParam.getInstance());
			bt_ok.style = createStyleOk();
			// The outer size is fixed at 240 by 42 scaled units, so the style's bord.g and bord.d
			// (bord.h and bord.b for height) are taken off the button's own size. For example, a
			// scaled 480 with bord.g and bord.d of 2 gives 476.
			bt_ok.width = PXNavParam.getScaleSize(240) - bt_ok.style.bord.g - bt_ok.style.bord.d;
			bt_ok.height = PXNavParam.getScaleSize(42) - bt_ok.style.bord.h - bt_ok.style.bord.b;
			bt_ok.init(20,0, null, "", 0, null, ok, null, null, 0,0,false, false, false,0);
			bt_ok.setId(POS_BOUTON_OK);
			if (bt_ok.boutonData!=null) {
				bt_ok.boutonData.pos = POS_BOUTON_OK;
			}
			bt_ok.boutonData.delegate = this;
		}

		PXNavBouton bt_ok2 = null;
		if(ok2!=null && ok2.length()>0) {
			POS_BOUTON_OK2 = PXNavParam.generateViewId();
			bt_ok2 = new PXNavBouton(PXNavParam.getInstance());
			bt_ok2.style = createStyleOk();
			bt_ok2.width = PXNavParam.getScaleSize(240) - bt_ok2.style.bord.g - bt_ok2.style.bord.d;
			bt_ok2.height = PXNavParam.getScaleSize(42) - bt_ok2.style.bord.h - bt_ok2.style.bord.b;
			bt_ok2.init(20,0, null, "", 0, null, ok2, null, null, 0,0,false, false, false,0);
			bt_ok2.setId(POS_BOUTON_OK2);
			if (bt_ok2!=null) {
				bt_ok2.boutonData.pos = POS_BOUTON_OK2;
			}
			bt_ok2.boutonData.delegate = this;
		}

		PXNavBouton bt_ca = null;
		if(ca!=null && ca.length()>0) {
			POS_BOUTON_CA = PXNavParam.generateViewId();
			bt_ca = new PXNavBouton(PXNavParam.getInstance());
			bt_ca.style = createStyleCancel();
			bt_ca.width = PXNavParam.getScaleSize(240) - bt_ca.style.bord.g - bt_ca.style.bord.d;
			bt_ca.height = PXNavParam.getScaleSize(42) - bt_ca.style.bord.h - bt_ca.style.bord.b;
			bt_ca.setId(POS_BOUTON_CA);
			if (bt_ca.boutonData!=null) {
				bt_ca.boutonData.pos = POS_BOUTON_CA;
			}
			bt_ca.init(20,0, null, "", 0, null, ca, null, null, 0,0,false, false, false,0);
			bt_ca.boutonData.delegate = this;
		}

		// The background is added first and the text last, so the later children draw over the
		// background.
		addView(bg);
		if(bt_ok!=null) {
			boutonsZone.addView(bt_ok);
		} 
		if(bt_ok2!=null) {
			boutonsZone.addView(bt_ok2);
		}
		if (bt_ca!=null) {
			boutonsZone.addView(bt_ca);
		}
		addView(boutonsZone);  
		addView(uiText); 
		
	}

	


	public PXNavStyle createStyleCancel() {
		PXNavStyle pxNavStyle = new PXNavStyle();
		pxNavStyle.bord.init(
				PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1),
				PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5),
				0xFFCCCCCC);
		pxNavStyle.marge.init(
				PXNavParam.getScaleBord(10), PXNavParam.getScaleBord(10), 
				PXNavParam.getScaleBord(40), PXNavParam.getScaleBord(40));
		pxNavStyle.sfc = 0xFFCCCCCC;
		pxNavStyle.hlc = 0x33000000; 
		pxNavStyle.bt.init("Roboto-Light.ttf", Typeface.NORMAL, PXNavParam.getScaleFont(13.0f), 0xFF000000);
		pxNavStyle.alignH = Gravity.CENTER;
		return pxNavStyle;
	}


	/**
	 * Same geometry and font as createStyleCancel; only the bord and sfc colour 0xFF93117E, the
	 * hlc value and the white text colour differ.
	 */
	public PXNavStyle createStyleOk() {
		PXNavStyle pxNavStyle = new PXNavStyle();
		pxNavStyle.bord.init(
				PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1), PXNavParam.getScaleBord(1),
				PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5), PXNavParam.getScaleBord(5),
				0xFF93117E);
		pxNavStyle.marge.init(
				PXNavParam.getScaleBord(10), PXNavParam.getScaleBord(10), 
				PXNavParam.getScaleBord(40), PXNavParam.getScaleBord(40));
		pxNavStyle.sfc = 0xFF93117E;
		pxNavStyle.hlc = 0x33FFFFFF; 
		pxNavStyle.bt.init("Roboto-Light.ttf", Typeface.NORMAL, PXNavParam.getScaleFont(13.0f), 0xFFFFFFFF);
		pxNavStyle.alignH = Gravity.CENTER;
		return pxNavStyle;
	}


	@Override
	public void ButtonPressDown(PXNavBoutonData bd) {

	}

	@Override
	public void ButtonPressUp(PXNavBoutonData bd) {
		// The released button is matched by comparing its pos with the ids from build_TY_0. Any
		// pos other than POS_BG then hides the alert after the delegate call, so the delegate runs
		// while the view is still attached.
		if(bd.pos ==  POS_BOUTON_OK) {
			delegate.alertOk();
		} else if(bd.pos ==  POS_BOUTON_OK2) {
			delegate.alertOk2();
		} else if(bd.pos ==  POS_BOUTON_CA) {
			delegate.alertCancel();
		}
		if(bd.pos !=  POS_BG) {
			hide();
		}
	}

	@Override
	public void ButtonCancel(PXNavBoutonData bd) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		LinearLayout boutonsZone = (LinearLayout) this.findViewById(POS_BOUTON_ZONE);
		TextView uiText = (TextView) this.findViewById(POS_TEXT);
		if (uiText != null && uiText instanceof TextView && boutonsZone != null && boutonsZone instanceof LinearLayout) {
			// The text gets the content view's measured height minus the button zone's measured
			// height and two scaled 10 gaps, read after super.onMeasure has measured the zone. For
			// example, 1000 - 200 - 2*20 = 760. Before build_TY_0 runs, both lookups return null
			// and nothing changes.
			uiText.getLayoutParams().height = PXNavPageManager.getInstance().contentView.getMeasuredHeight() - boutonsZone.getMeasuredHeight() - 2*PXNavParam.getScaleSize(10);
		}
	}

	public void show() {
		if(etat != ETAT_SHOW) {
			// bringToFront puts the alert above the content view's other children.
			PXNavPageManager.getInstance().contentView.addView(this);
			this.bringToFront();
			etat = ETAT_SHOW;
		}
	}

	public void hide() {
		if(etat != ETAT_HIDE) {
			PXNavPageManager.getInstance().contentView.removeView(this);
			etat = ETAT_HIDE;
		}
	}


}
