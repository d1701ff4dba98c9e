/*
 * A footer view anchored to the bottom of its parent that holds a comment bar, and that can grow
 * into a full-height comment area. init stores the settings, sets the bottom-aligned layout and
 * builds type 21: a scroll area that starts hidden and has zero height, then a bar above it
 * holding an edit form and a counter button. Pressing the counter button toggles between a closed
 * state at bar height and an open state at the content height with the scroll shown. commentaire
 * and etat track that state, and the current page's footerOpen flag mirrors it. edit, mirrored in
 * footerEdit, shows the keyboard and hides the counter zone. Child views are found through ids
 * generated during build and kept in the POS_ fields. replace copies those ids and the state from
 * another footer, then points the children's delegates at this instance.
 */
package fr.jalrevan.pxnav.views.containers.footer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavOnSwipeListener;

public class PXNavFooter extends PXNavView implements PXNavFooterFormText.editDelegate,
		PXNavFooterScroll.scrollDelegate,PXNavBoutonData.BoutonDelegate, PXNavOnSwipeListener.SwipeDelegate {

	/**
	 * Values for edit: openEdit sets EDIT_OPEN and closeEdit sets EDIT_CLOSE.
	 */
	public static final int EDIT_CLOSE = 0;
	public static final int EDIT_OPEN = 1;

	/**
	 * Values for commentaire; openComment does nothing while it is OPENING or OPEN, and
	 * ButtonPressUp closes on any value other than CLOSE.
	 */
	public static final int COMMENTAIRE_CLOSE = 0;
	public static final int COMMENTAIRE_OPENING = 1;
	public static final int COMMENTAIRE_OPEN = 2;

	/**
	 * Values for etat; in replace, ETAT_POP is one of the conditions that reopens the comment
	 * area.
	 */
	public static final int ETAT_CLOSE = 0;
	public static final int ETAT_POP = 1;
	public static final int ETAT_OPEN = 2;

	/**
	 * Bar height in unscaled units, passed through PXNavParam.getScaleSize before use; it is also
	 * the bottom margin that keeps the open scroll area above the bar.
	 */
	public static final int FOOTER_TY_21_H = 44;

	int updateDelay;
	int nbCount;
	int valMode;
	String url, urlEc, urlUpd;

	public boolean fo;
	public int commentaire;
	public int edit;
	public int etat;

	/**
	 * Ids of the child views, -1 until a config method generates them; the counter zone ids stay
	 * -1 when fo is true, because configBtNbc is skipped.
	 */
	public int POS_BANDEAU_COM;
	public int POS_BTNBC_ZONE;
	public int POS_BTNBC_BULLE;
	public int POS_BTNBC_CHEVRON;
	public int POS_BTNBC_TEXT;
	public int POS_BTNBC_BOUTON;
	public int POS_FORM_TEXT;
	public int POS_FORM_TEXT_EDIT;
	public int POS_FORM_TEXT_EDITBT;
	public int POS_FORM_TEXT_BT;
	public int POS_FORM_TEXT_LB;
	public int POS_FORM_TEXT_PH;
	public int POS_FOOTER_SCROLL;

	public int POS_PROGRESS_BAR;

	ProgressBar progressBar=null;
	private boolean imgDataAdjust = false;

	/**
	 * Receives this footer as its SwipeDelegate; dispatchTouchEvent feeds the detector below,
	 * which ends in the onSwipe callbacks.
	 */
	PXNavOnSwipeListener gestureListener = new PXNavOnSwipeListener(this);
	private GestureDetector gestureDetector;

	public PXNavFooter(Context context) {
		super(context);

		this.POS_BANDEAU_COM = -1;
		this.POS_BTNBC_ZONE = -1;
		this.POS_BTNBC_BULLE = -1;
		this.POS_BTNBC_CHEVRON = -1;
		this.POS_BTNBC_TEXT = -1;
		this.POS_BTNBC_BOUTON = -1;
		this.POS_FORM_TEXT = -1;
		this.POS_FORM_TEXT_EDIT = -1;
		this.POS_FORM_TEXT_EDITBT = -1;
		this.POS_FORM_TEXT_BT = -1;
		this.POS_FORM_TEXT_LB = -1;
		this.POS_FORM_TEXT_PH = -1;
		this.POS_FOOTER_SCROLL = -1;
		this.POS_PROGRESS_BAR = -1;
		gestureDetector = new GestureDetector(context, gestureListener);
	}


	/**
	 * Only type 21 sets a height and builds children; any other type leaves the view empty and
	 * keeps its current height.
	 */
	private void build(){
		switch (ty) {
			case 21:
				this.height = PXNavParam.getScaleSize(FOOTER_TY_21_H);
				build_TY_21();
				break;
			default:
				break;
		}
	}


	/**
	 * Returns at once if already closed. Editing is ended first so the keyboard and the counter
	 * zone reset, then the footer shrinks back to bar height. The scroll area collapses to zero
	 * height and its runnable stops, and the bubble and count show again over the chevron.
	 */
	private void closeComment(boolean anime){

		if(commentaire != COMMENTAIRE_CLOSE){
			PXNavPageManager.getInstance().currentPage.footerOpen = false;

			commentaire = COMMENTAIRE_CLOSE;
			etat = ETAT_CLOSE;


			if(edit == EDIT_OPEN){
				closeEdit(true);
			}

			this.height = PXNavParam.getScaleSize(FOOTER_TY_21_H);
			this.getLayoutParams().height = this.height;

			PXNavFooterScroll scroll = (PXNavFooterScroll)this.findViewById(POS_FOOTER_SCROLL);
			if(scroll != null){
				scroll.setVisibility(INVISIBLE);
				scroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
				scroll.StopRunnable();
			}


			ImageView bt_bulle = (ImageView)this.findViewById(POS_BTNBC_BULLE);
			if(bt_bulle != null && bt_bulle instanceof ImageView){
				bt_bulle.setVisibility(View.VISIBLE);
			}

			TextView bt_text = (TextView)this.findViewById(POS_BTNBC_TEXT);
			if(bt_text != null && bt_text instanceof TextView){
				bt_text.setVisibility(View.VISIBLE);
			}

		}
	}

	private RelativeLayout configBtComment(Rect frame){
		RelativeLayout viewp = null;

		return viewp;
	}


	/**
	 * Builds the counter zone at the bottom right of the bar. The chevron and the bubble are
	 * stacked at the same centred spot, with the count text on top and a button last, so the
	 * button is drawn above the others and gets touches first.
	 */
	private RelativeLayout configBtNbc(Rect frame){
		RelativeLayout viewp = null;
		RelativeLayout view_container = null;

		// v_bt_zone
		POS_BTNBC_ZONE = PXNavParam.generateViewId();

		view_container = new RelativeLayout(PXNavParam.getInstance());
		RelativeLayout.LayoutParams lp = PXNavParam.setFrame(frame);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		view_container.setId(POS_BTNBC_ZONE);
		view_container.setLayoutParams(lp);
		view_container.setBackgroundColor(0xff93117e);

		// v_bt_chevron
		POS_BTNBC_CHEVRON = PXNavParam.generateViewId();
		Bitmap b_chevron = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ft_ty_21_back);

		int bm_width = PXNavParam.getScaleImg(b_chevron.getWidth());
		int bm_height = PXNavParam.getScaleImg(b_chevron.getHeight());

		// Centres the bitmap in the frame; with a frame 72 wide and a scaled bitmap 24 wide, left
		// = (72-24)/2 = 24 and right = (72+24)/2 = 48.
		Rect nframe_chevron = new Rect(((frame.width() - bm_width) / 2),
				((frame.height() - bm_height) / 2),
				((frame.width() + bm_width) / 2),
				((frame.height() + bm_height) / 2));



		ImageView view_chevron = new ImageView(getContext());
		view_chevron.setLayoutParams(PXNavParam.setFrame(nframe_chevron));
		view_chevron.setImageBitmap(b_chevron);
		view_chevron.setId(POS_BTNBC_CHEVRON);




		// v_bt_bulle
		POS_BTNBC_BULLE = PXNavParam.generateViewId();
		Bitmap b_bulle = BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ft_ty_21_nbc);

		bm_width = PXNavParam.getScaleImg(b_bulle.getWidth());
		bm_height = PXNavParam.getScaleImg(b_bulle.getHeight());

		Rect nframe_bulle = new Rect(((frame.width() - bm_width) / 2),
				((frame.height() - bm_height) / 2),
				((frame.width() + bm_width) / 2),
				((frame.height() + bm_height) / 2));


		ImageView view_bulle = new ImageView(getContext());
		view_bulle.setLayoutParams(PXNavParam.setFrame(nframe_bulle));
		view_bulle.setImageBitmap(b_bulle);
		view_bulle.setId(POS_BTNBC_BULLE);

		// v_bt_text
		POS_BTNBC_TEXT = PXNavParam.generateViewId();
		String num;
		// Count label: -1 shows "0", other negatives and 9999 or more show "++++", and anything
		// else shows the number, e.g. 42 gives "42".
		if(nbCount < 0 || nbCount >= 9999){
			if(nbCount == -1){
				num = "0";
			}
			else{
				num = "++++";
			}
		}
		else{
			num = nbCount+"";
		}

		// bm_width and bm_height now hold the bubble's size, so the text box starts at the
		// bubble's top-left corner and spans a fixed 39x16 scaled.
		int left =  ((frame.width() - bm_width) / 2);
		int top = ((frame.height() - bm_height) / 2);

		Rect nframe_text = new Rect(left,
				top,
				left + PXNavParam.getScaleSize(39) ,
				top + PXNavParam.getScaleSize(16));


		TextView view_text = new TextView(getContext());
		view_text.setMaxLines(1);
		PXNavParam.configTexte(POS_BTNBC_TEXT,nframe_text,view_text,num,PXNavParam.getInstance().getTypeFace("Roboto-Medium.ttf",0),9.5f,Color.BLACK);

		view_text.setGravity(Gravity.CENTER_HORIZONTAL);

		// v_bt_bouton
		POS_BTNBC_BOUTON = PXNavParam.generateViewId();
		PXNavBoutonData vbtp = new PXNavBoutonData(this);
		// The button's pos is set to its own view id; ButtonPressUp matches vbt.pos against
		// POS_BTNBC_BOUTON to recognise it.
		vbtp.init(POS_BTNBC_BOUTON, null, 0, null, null, 0);
		vbtp.setId(POS_BTNBC_BOUTON);


		view_container.addView(view_chevron);
		view_container.addView(view_bulle);
		view_container.addView(view_text);
		view_container.addView(vbtp);

		viewp = view_container;

		return viewp;
	}


	/**
	 * Generates the six form ids and hands them to the form's init; openEdit and closeEdit later
	 * look up the EditText by POS_FORM_TEXT_EDIT.
	 */
	private PXNavFooterFormText configZoneEdit(Rect frame){
		PXNavFooterFormText view_edit = null;

		POS_FORM_TEXT = PXNavParam.generateViewId();
		POS_FORM_TEXT_EDIT = PXNavParam.generateViewId();
		POS_FORM_TEXT_EDITBT = PXNavParam.generateViewId();
		POS_FORM_TEXT_BT = PXNavParam.generateViewId();
		POS_FORM_TEXT_LB = PXNavParam.generateViewId();
		POS_FORM_TEXT_PH = PXNavParam.generateViewId();

		view_edit = new PXNavFooterFormText(PXNavParam.getInstance(),this);
		view_edit.width = frame.width();
		view_edit.height = frame.height();
		view_edit.setId(POS_FORM_TEXT);
		view_edit.init(ty, valMode, url, urlEc, POS_FORM_TEXT, POS_FORM_TEXT_EDIT, POS_FORM_TEXT_EDITBT, POS_FORM_TEXT_BT, POS_FORM_TEXT_LB, POS_FORM_TEXT_PH);
		view_edit.setLayoutParams(PXNavParam.setFrame(frame));

		return view_edit;
	}


	/**
	 * The scroll area is created invisible with zero height; openComment gives it its size and
	 * closeComment restores this collapsed state.
	 */
	private PXNavFooterScroll configZoneScroll(){
		PXNavFooterScroll vconv = null;

		POS_FOOTER_SCROLL = PXNavParam.generateViewId();
		vconv = new PXNavFooterScroll(PXNavParam.getInstance(),this);
		vconv.setId(POS_FOOTER_SCROLL);
		vconv.init(urlUpd, updateDelay);
		vconv.setBackgroundColor(Color.WHITE);
		vconv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
		vconv.setVisibility(INVISIBLE);

		return vconv;
	}


	/**
	 * Grows the footer to the measured height of the page's content view and refreshes the scroll.
	 * The scroll gets the same height, with a bottom margin of one bar so it ends above the bar.
	 * Hiding the bubble and count then reveals the chevron beneath them.
	 */
	private void openComment(boolean anime){

		if((commentaire != COMMENTAIRE_OPEN)){
			if(commentaire != COMMENTAIRE_OPENING) {

				PXNavPageManager.getInstance().currentPage.footerOpen = true;

				commentaire = COMMENTAIRE_OPEN;
				etat = ETAT_OPEN;

				// If contentView has not been measured yet, getMeasuredHeight is 0 and the footer
				// gets zero height.
				this.height = PXNavPageManager.getInstance().contentView.getMeasuredHeight();

				this.getLayoutParams().height = this.height;


				PXNavFooterScroll scroll = (PXNavFooterScroll) this.findViewById(POS_FOOTER_SCROLL);
				if (scroll != null) {
					PXNavFooterScroll.update(scroll);

					RelativeLayout.LayoutParams lp_scroll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PXNavPageManager.getInstance().contentView.getMeasuredHeight());
					scroll.setLayoutParams(lp_scroll);

					RelativeLayout.LayoutParams prm = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
					prm.setMargins(0, 0, 0, PXNavParam.getScaleSize(FOOTER_TY_21_H));

					scroll.setVisibility(VISIBLE);
				}

				//v_bt_bulle
				ImageView bt_bulle = (ImageView) this.findViewById(POS_BTNBC_BULLE);
				if (bt_bulle != null && bt_bulle instanceof ImageView) {
					bt_bulle.setVisibility(View.INVISIBLE);
				}

				//v_bt_text
				TextView bt_text = (TextView) this.findViewById(POS_BTNBC_TEXT);
				if (bt_text != null && bt_text instanceof TextView) {
					bt_text.setVisibility(View.INVISIBLE);
				}
			}

		}
	}


	@Override
	public void ButtonPressDown(PXNavBoutonData vbt) {

	}


	@Override
	public void ButtonCancel(PXNavBoutonData vbt) {

	}


	@Override
	public void ButtonPressUp(PXNavBoutonData vbt) {

		// Only the counter button toggles: when closed it opens, otherwise (OPEN or OPENING) it
		// closes.
		if(vbt.pos == POS_BTNBC_BOUTON){
            if(commentaire == COMMENTAIRE_CLOSE){
				openComment(true);
			}
			else{
				closeComment(true);
			}
		}

	}


	/**
	 * The scroll area is added straight to the footer and the bar after it, so the bar draws over
	 * the scroll. The edit form is 320 wide, and the counter zone (72 wide) exists only when fo is
	 * false.
	 */
	public void build_TY_21() {
		this.POS_BANDEAU_COM = PXNavParam.generateViewId();
		RelativeLayout vcom = new RelativeLayout(PXNavParam.getInstance());
		RelativeLayout.LayoutParams lpc = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PXNavParam.getScaleSize(FOOTER_TY_21_H));
		lpc.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		vcom.setBackgroundColor(0xffdbdce0);
		vcom.setId(POS_BANDEAU_COM);
		vcom.setLayoutParams(lpc);

		//v_conv
		PXNavFooterScroll vconv = configZoneScroll();

		//v_edit text modal
		Rect er = new Rect(0,0,PXNavParam.getScaleSize(320),PXNavParam.getScaleSize(FOOTER_TY_21_H));
		PXNavFooterFormText ve = configZoneEdit(er);

		//v_bouton avec l'oreille
		if(valMode == 1){
			Rect bp = new Rect(0,0,PXNavParam.getScaleSize(248),PXNavParam.getScaleSize(FOOTER_TY_21_H));
			RelativeLayout vbtp = configBtComment(bp);
		}
		else{
			Rect bp = new Rect(0,0,PXNavParam.getScaleSize(248) - PXNavParam.getScaleSize(45),PXNavParam.getScaleSize(FOOTER_TY_21_H));
			RelativeLayout vbtp = configBtComment(bp);
		}
		//v_bouton avec le nbc
		RelativeLayout vbtz = null;
		if(!fo){
			Rect bz = new Rect(0,0,PXNavParam.getScaleSize(72),PXNavParam.getScaleSize(FOOTER_TY_21_H));
			vbtz = configBtNbc(bz);
		}


		// Order matters for drawing: scroll first, then the form and the counter zone inside the
		// bar, then the bar on top.
		if(vconv != null){
			addView(vconv);
		}
		if(ve != null){
			vcom.addView(ve);
		}
		if(vbtz != null){
			vcom.addView(vbtz);
		}



		if(vcom != null){
			addView(vcom);
		}
	}


	/**
	 * Ends editing before closing, so the keyboard is dismissed even when the comment area is
	 * already closed.
	 */
	public void close(){
		closeEdit(true);
		closeComment(true);
	}


	/**
	 * Has no guard on edit, so it can run more than once. The keyboard is closed only when the
	 * EditText exists, and the counter zone, hidden by openEdit, is shown again.
	 */
	public void closeEdit(boolean anime){

		edit = EDIT_CLOSE;

		PXNavPageManager.getInstance().currentPage.footerEdit = false;

		EditText et = (EditText)this.findViewById(POS_FORM_TEXT_EDIT);
		if(et != null && et instanceof EditText){
			PXNavPageManager.closeKeyboard();
		}

		RelativeLayout vz = (RelativeLayout)this.findViewById(POS_BTNBC_ZONE);
		if(vz != null && vz instanceof RelativeLayout){
			vz.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void destroy(){
		super.destroy();
		this.gestureListener = null;
	}


	/**
	 * The detector sees every event before normal dispatch, and its result is ignored, so the
	 * children still receive all touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The layout params here use the height held before build; build then sets height for type 21,
	 * and onDraw later copies height into the layout params when they differ.
	 */
	public void    init(int type,int etat,String urlUpd,String urlEc,String url,int updateDelay,int nbCount,int valMode,boolean fo){
		this.ty = type;
		this.etat = etat;
		this.urlUpd = urlUpd;
		this.urlEc = urlEc;
		this.url = url;
		this.updateDelay = updateDelay;
		this.nbCount = nbCount;
		this.valMode = valMode;
		this.fo = fo;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		this.setLayoutParams(lp);

		this.build();


		initEnd();
	}

	/**
	 * Bar height grows by one line per extra line: h = 44 + (n-1)*(44-20-10) = 44 + 14(n-1)
	 * scaled. For example n=1 gives 44 and n=4 gives 86; from 5 lines on, the height stays at its
	 * last value.
	 */
	@Override
	public void onChangeLinesNb(int changeLinesNb) {

		PXNavFooterFormText ve = (PXNavFooterFormText)this.findViewById(POS_FORM_TEXT);
		RelativeLayout vcom = (RelativeLayout)this.findViewById(POS_BANDEAU_COM);

		if(ve != null && vcom != null) {
			if(changeLinesNb < 5){
				int h = PXNavParam.getScaleSize(FOOTER_TY_21_H) + ((changeLinesNb - 1) * (PXNavParam.getScaleSize(FOOTER_TY_21_H) - (PXNavParam.getScaleSize(10) * 2) - (PXNavParam.getScaleSize(5) * 2)));
				vcom.getLayoutParams().height = h;
				ve.getLayoutParams().height = h;
				vcom.requestLayout();
				ve.requestLayout();

			}
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Puts height back into the layout params whenever something else changed them, so
		// openComment and closeComment stay in force.
		if(height > 0 && this.getLayoutParams().height != height){
			this.getLayoutParams().height = height;
		}
	}

	/**
	 * A tap on the form first opens the comment area. It toggles editing only when the current
	 * page allows writing (ecrire), so with writing off it just opens the area.
	 */
	@Override
	public void onEdit() {

		if(commentaire == COMMENTAIRE_CLOSE) {
			openComment(true);
		}

		if(PXNavPageManager.getInstance().currentPage.ecrire) {
			if (edit == EDIT_CLOSE) {
				openEdit(true);
			} else {
				closeEdit(true);
			}
		}
	}

	/**
	 * Only the Back key is handled; all other keys are ignored.
	 */
	@Override
	public void onKeyText(int KeyCode) {

		// Back ends the edit as closeEdit does, so the page flag and the counter zone follow.
		if(KeyCode == KeyEvent.KEYCODE_BACK){
			closeEdit(true);
		}
	}

	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b){
		super.onLayout(changed,l,t,r,b);
	}

	/**
	 * For type 20 with a WRAP_CONTENT height, sums the measured heights of LinearLayout children
	 * only and keeps that sum when it is positive. imgData is sized to the footer once,
	 * bottom-aligned, and the imgDataAdjust flag stops this from repeating.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);

		int H = getMeasuredHeight();
		int W = getMeasuredWidth();

		if(height == ViewGroup.LayoutParams.WRAP_CONTENT){
			if(ty == 20){
				if(this.getChildCount() > 0){
					int resultH = 0;
					for (int i = 0; i < this.getChildCount(); i++) {
						if(this.getChildAt(i) instanceof LinearLayout){
							resultH += this.getChildAt(i).getMeasuredHeight();
						}
					}

					if(resultH > 0){
						height = resultH;
						this.getLayoutParams().height = height;
					}
				}
			}
		}

		if(imgData != null && !imgDataAdjust) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			imgData.setLayoutParams(lp);

			imgData.height = height;

			imgData.invalidate();
			this.imgDataAdjust = true;
		}
	}

	@Override
	public void onScrollBottom() {

	}

	/**
	 * After a post, the scroll area is refreshed so the new content can show.
	 */
	@Override
	public void onSubmit() {
		PXNavFooterScroll vconv = (PXNavFooterScroll)this.findViewById(POS_FOOTER_SCROLL);
		if(vconv != null && vconv instanceof PXNavFooterScroll){
			PXNavFooterScroll.update(vconv);
		}

	}

	@Override
	public void onSubmitOk() {

	}

	@Override
	public void onSubmitPhoto() {

	}

	/**
	 * A downward swipe anywhere on the footer ends editing, but it does not close the comment
	 * area.
	 */
	@Override
	public void onSwipeBottom() {
		if(edit == EDIT_OPEN){
			closeEdit(true);
		}
	}

	@Override
	public void onSwipeLeft() {

	}

	@Override
	public void onSwipeRight() {

	}

	@Override
	public void onSwipeTop() {

	}

	@Override
	public void onUpdate(int nb) {

	}

	/**
	 * Focuses the EditText and opens the keyboard, and hides the counter zone while typing;
	 * commentaire is left as it is.
	 */
	public void openEdit(boolean anime){


		edit = EDIT_OPEN;

		PXNavPageManager.getInstance().currentPage.footerEdit = true;

		EditText et = (EditText)this.findViewById(POS_FORM_TEXT_EDIT);
		if(et != null && et instanceof EditText){
			et.requestFocus();
			PXNavPageManager.openKeyboard(et);
		}

		RelativeLayout vz = (RelativeLayout)this.findViewById(POS_BTNBC_ZONE);
		if(vz != null && vz instanceof RelativeLayout){
			vz.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes over another footer's state and view ids so that findViewById on the existing children
	 * works here. It re-points the button, form and scroll delegates to this instance, then
	 * reopens the area if the page, fo, commentaire or etat calls for it.
	 */
	public void replace(PXNavFooter view){
		super.replace(view);

		etat = view.etat;
		commentaire = view.commentaire;
		edit = view.edit;
		urlUpd = view.urlUpd;
		urlEc = view.urlEc;
		updateDelay = view.updateDelay;
		nbCount = view.nbCount;
		valMode = view.valMode;
		fo = view.fo;

		POS_BTNBC_ZONE = view.POS_BTNBC_ZONE;
		POS_BTNBC_BULLE = view.POS_BTNBC_BULLE;
		POS_BTNBC_CHEVRON = view.POS_BTNBC_CHEVRON;
		POS_BTNBC_TEXT = view.POS_BTNBC_TEXT;
		POS_BTNBC_BOUTON = view.POS_BTNBC_BOUTON;
		POS_FORM_TEXT = view.POS_FORM_TEXT;
		POS_FORM_TEXT_EDIT = view.POS_FORM_TEXT_EDIT;
		POS_FORM_TEXT_EDITBT = view.POS_FORM_TEXT_EDITBT;
		POS_FORM_TEXT_BT = view.POS_FORM_TEXT_BT;
		POS_FORM_TEXT_PH = view.POS_FORM_TEXT_PH;
		POS_FOOTER_SCROLL = view.POS_FOOTER_SCROLL;
		POS_BANDEAU_COM = view.POS_BANDEAU_COM;
		POS_FORM_TEXT_LB = view.POS_FORM_TEXT_LB;
		POS_IMG_BGIM =view.POS_IMG_BGIM;
		POS_PROGRESS_BAR = view.POS_PROGRESS_BAR;

		PXNavBoutonData other = (PXNavBoutonData)this.findViewById(POS_BTNBC_BOUTON);
		if(other != null){
			other.delegate = this;
		}

		PXNavFooterFormText other2 = (PXNavFooterFormText)this.findViewById(POS_FORM_TEXT);
		if(other2 != null){
			other2.delegate = this;
		}

		PXNavFooterScroll other3 = (PXNavFooterScroll)this.findViewById(POS_FOOTER_SCROLL);
		if(other3 != null){
			other3.delegate = this;
		}

		// -1 marks a footer with no progress bar, so the lookup is skipped and progressBar stays
		// as it was.
		if(POS_PROGRESS_BAR > 0){
			this.progressBar = (ProgressBar) this.findViewById(POS_PROGRESS_BAR);
		}



		if(PXNavPageManager.getInstance().currentPage != null && PXNavPageManager.getInstance().currentPage.footerOpen){
			openComment(true);
		}
		else if (fo || commentaire == COMMENTAIRE_OPEN || etat == ETAT_POP) {
			openComment(true);
		}

	}

	/**
	 * Sets only ty, which build reads to choose a layout; it does not rebuild.
	 */
	public void setType(int type){
		this.ty = type;
	}

}
