/*
 * Bottom bar for entering comment text. init stores a photo link and a submit link and, for type 6
 * only, builds a 44-unit bar holding a PXNavFooterFormText. The form reports user actions back
 * through editDelegate. Submitting OK or photo builds a URL from the stored link plus the
 * InputFooterDelegate's text and hands it to the page manager as the next page. setText and
 * updateFooterVisible let the page recolour the send label and show or hide the bar.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooterFormText;

public class PXNavInputFooter extends PXNavView implements PXNavFooterFormText.editDelegate {
	
	public int POS_BANDEAU_COM = -1;
	public int POS_BOUTON_PHOTO = -1;
	public int POS_BOUTON_OK = -1;
	public int POS_FORM_TEXT = -1;
	public int POS_FORM_TEXT_EDIT = -1;
	public int POS_FORM_TEXT_EDITBT = -1;
	public int POS_FORM_TEXT_BT = -1;
	public int POS_FORM_TEXT_PH = -1;
	public int POS_FORM_TEXT_LB = -1;
	
	
	String lkPhoto;
	String lkOk;
	
	InputFooterDelegate delegate;

	public interface InputFooterDelegate {
		
		public String getUrlText();
		
		public String getText();
		
		public String getNom();

	}

	public PXNavInputFooter(Context context, InputFooterDelegate dela) {
		super(context);
		delegate = dela;
	}
	
	@Override
	public void destroy() {
		delegate = null;
		super.destroy();
	}
	
	/**
	 * Stores the two links read by onSubmitPhoto and onSubmitOk, then builds. Only type 6 builds
	 * content; other types leave the view empty.
	 */
	public void init(int type, String lkP, String lkO) {

		ty = type;
		lkPhoto=lkP;
		lkOk=lkO;
		
		build();

	}

	public void build() {

		switch(this.ty) {
		case 6: // Pied de page pour la saisie du texte de commentaire.
			build_TY_6();
			break;
		}
	}
	
	/**
	 * Generates fresh ids and hands them to the form so this view can find the form's children
	 * later, as setTextColor does with POS_FORM_TEXT_LB. The form gets type ty+20, which is 26 for
	 * the type 6 bar.
	 */
	private PXNavFooterFormText configFormText(Rect frameForm) {

		POS_FORM_TEXT = PXNavParam.generateViewId();
		POS_FORM_TEXT_EDIT = PXNavParam.generateViewId();
		POS_FORM_TEXT_EDITBT = PXNavParam.generateViewId();
		POS_FORM_TEXT_BT = PXNavParam.generateViewId();
		POS_FORM_TEXT_PH = PXNavParam.generateViewId();
		POS_FORM_TEXT_LB = PXNavParam.generateViewId();
		PXNavFooterFormText formText = new PXNavFooterFormText(PXNavParam.getInstance(),this);
		formText.width = frameForm.width();
		formText.height = frameForm.height();
		formText.setId(POS_FORM_TEXT);
		formText.init(ty+20, 0, null, null, POS_FORM_TEXT, POS_FORM_TEXT_EDIT, POS_FORM_TEXT_EDITBT, POS_FORM_TEXT_BT, POS_FORM_TEXT_LB, POS_FORM_TEXT_PH);
		formText.setLayoutParams(PXNavParam.setFrame(frameForm));
		return formText;
	}
	
	public void build_TY_6() {
		
		POS_BANDEAU_COM = PXNavParam.generateViewId();
		RelativeLayout bandeauCom = new RelativeLayout(PXNavParam.getInstance());
		// The bar is full width, 44 scaled units high and pinned to the bottom. The form inside is
		// 320 by 44 scaled units.
		RelativeLayout.LayoutParams bandeauComParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PXNavParam.getScaleSize(44));
		bandeauComParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		bandeauCom.setBackgroundColor(0xFFDBDCE0);
		bandeauCom.setId(POS_BANDEAU_COM);
		bandeauCom.setLayoutParams(bandeauComParams);
		
		PXNavFooterFormText formText = configFormText(new Rect(0,0,PXNavParam.getScaleSize(320),PXNavParam.getScaleSize(44)));
		
		bandeauCom.addView(formText);
		addView(bandeauCom);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onChangeLinesNb(int nb) {
	}

	@Override
	public void onSubmit() {
	}

	@Override
	public void onEdit() {
	}

	@Override
	public void onKeyText(int key) {
	}

	@Override
	public void onSubmitOk() {
		
		// lkOk is used unchanged with the delegate's text appended, so repeated submits send the
		// same base link.
		String url = lkOk;
		url += delegate.getUrlText();	
		PXNavPageManager.getInstance().setNextPage(url, false);
	}

	@Override
	public void onSubmitPhoto() {
		
		// The stripped link is stored back in lkPhoto, so each submit starts from it. After the
		// two removeUrlParam calls, "&uc=1" and the delegate's text are appended.
		lkPhoto = PXNavHttp.removeUrlParam(lkPhoto,"uc");
		lkPhoto = PXNavHttp.removeUrlParam(lkPhoto, delegate.getNom());
		String url=lkPhoto+"&uc=1";
		url += delegate.getUrlText();
		PXNavPageManager.getInstance().setNextPage(url, false);
	}
	
	public void setTextColor(int color) {
		// Before build_TY_6, POS_FORM_TEXT_LB is -1, findViewById finds nothing and the call does
		// nothing.
		TextView uiText = (TextView) this.findViewById(POS_FORM_TEXT_LB);
		if (uiText != null && uiText instanceof TextView) {
			uiText.setTextColor(color);
		}
	}
	
	// As the ty 21 form: the send label takes the accent colour while there is text.
	public void setText(String s) {
		setTextColor(s.length() > 0 ? 0xFF93117E : 0xFFFFFFFF);
	}
	
	// The bar shows while the page's text field has the focus.
	public void updateFooterVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}
	
}
