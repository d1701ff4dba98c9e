/*
 * Builds and runs one form field whose kind comes from the type code ty. The codes are 1 for a
 * single-line text entry with an optional icon, 2 for a row of segmented option buttons, 3 for a
 * check box, 4 for a choice made in an item picker dialog, 5 for a date made in a date picker
 * dialog, and 6 for a multi-line text area with a footer bar. Callers fill the options with initOp
 * and then call init, which stores the settings, sizes the button array from nbOp and runs the
 * matching build method. Touches come back through the button delegate callbacks, which toggle,
 * select or open dialogs and write the result into value. getKeyValue later turns the current
 * state into one ampersand-led URL parameter.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.PXNavTools;
import fr.jalrevan.pxnav.R;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.PXNavStyle;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;
import fr.jalrevan.pxnav.views.datas.PXNavEditText;
import fr.jalrevan.pxnav.views.datas.PXNavItemPicker;
import fr.jalrevan.pxnav.views.datas.PXNavItemPicker.Item;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements four callback interfaces: the footer, button presses, edit-text keys and item-picker
 * selection all report back to this same field.
 */
public class PXNavInput extends PXNavView implements PXNavInputFooter.InputFooterDelegate, PXNavBoutonData.BoutonDelegate,
		PXNavEditText.EditTextDelegate, PXNavItemPicker.OnItemSelectedListener {
	private static final int MAX_BOUTON=4;	
	String fieldName;
	String label;
	/**
	 * Current state as a string: typed text for types 1 and 6, "0" or "1" for the check box, the
	 * chosen option label for type 4, a year-month-day string for type 5, and for type 2 a number
	 * compared with the option labels.
	 */
	String value;
	String link;
	int layoutMode;	
	int fmt;
	boolean err;
	int iconeId;
	int iconePos;
	/**
	 * Parallel option arrays filled by initOp: opLabel holds what is stored in value and
	 * submitted, and opValue holds the text shown on buttons, in the picker and in textView.
	 */
	String[] opLabel=null;
	String[] opValue=null;
	/**
	 * Set to the last index passed to initOp plus one, so skipped indexes leave null entries
	 * inside the count.
	 */
	int nbOp;
	
	PXNavEditText editText;		
	ImageView pverror;
	PXNavBoutonData boutonData;
	PXNavInputFooter inputFooter;
	/**
	 * Set once the footer has been handed to the page, so later draw passes do not add it again.
	 */
	boolean addInputFooter=false;
	
	/**
	 * Scratch values rewritten by setCorner for each button in build_TY_2; of these, only
	 * cornerTop, cornerBottom and cornerBottomRight are read afterwards.
	 */
	int cornerTop,cornerBottom,cornerLeft,cornerRight,cornerTopLeft,cornerTopRight,cornerBottomLeft,cornerBottomRight;
	PXNavBouton[] buttons;
	/**
	 * Full-area touch target for types 3, 4 and 5; for type 3 its state also drives the check mark
	 * drawn in dispatchDraw.
	 */
	PXNavBoutonData boutonData1;
	TextView textView;
	Spinner spinner;

	public PXNavInput( Context context){		
	    super(context);
	}

	
	
	
	@Override
	public void onKeyText(int keyCode) {
		// Losing focus fires the focus listener set in build_TY_1 or build_TY_6, and that listener
		// copies non-empty text into value.
		this.clearFocus();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, so the check mark below is painted over the box.
		super.dispatchDraw(canvas);
		// Only build_TY_6 creates inputFooter; it is attached to the current page's footer on the
		// first draw after building.
		if(inputFooter != null && addInputFooter == false)
		{
			PXNavPageManager.getInstance().currentPage.addViewToFooter(inputFooter);
			addInputFooter = true;
		}	
		switch(ty)
		{
			case 3:
			{
				// The check mark is painted at offset (1,1) only while the box's touch data is in
				// state 1, which ButtonPressUp toggles.
				if(boutonData1 != null && boutonData1.state == 1)
				{
					PXNavParam.drawResBitmap(canvas, R.mipmap.input_check,1,1);
				}
			} 
			break;
		}
	}
	
	/**
	 * Produces "&" + fieldName + "=" followed by the URL-encoded state, or by nothing when the
	 * state is null. For example, a check box named "ok" with an empty value yields "&ok=" plus
	 * the encoded "0". An unknown ty also leaves tmp null.
	 */
	public String getKeyValue()
	{
		String tmp=null;
		switch(ty)
		{
			case 1:
			case 6:
			{
				// Text types read the live edit text, not value, so text typed but not yet saved
				// by a focus change is still submitted.
				if(editText != null)
					tmp = editText.getText().toString();
			} break;
			case 3: { tmp = this.value != null && this.value.length() > 0 ? this.value : "0";} break;
			// Types 4 and 5 send an empty parameter until a choice or a date has been made.
			case 4: {tmp = value != null && value.length() > 0 ? value : null;} break;
			case 5: {tmp = value != null && value.length() > 0 ? value : null;} break;
			case 2:
			{
				if(opLabel == null)
					tmp = null;
				else
				{
					tmp = null;
					// Sends the label of the first button in state 1; if none is selected, the
					// parameter is empty.
					for(int i = 0; i < this.nbOp; ++i)
					{
						if(buttons[i] != null && buttons[i].boutonData.state == 1)
						{
							tmp = opLabel[i];
							break;
						}
					}
				}
			} break;
		}	
		return (tmp == null) ? "&"+fieldName+"=" : "&"+fieldName+"="+PXNavHttp.encodeUrlString(tmp);
	}
	
	@Override public String getNom() { return fieldName;}
	/**
	 * Only the item-picker type has a selection index: it is the first option whose label exactly
	 * equals value, or -1 when value is empty or matches nothing.
	 */
	public int getSelectedIndex() {
		int ret = -1;
		if (ty == 4) {
			if(value != null && value.length() > 0) {
				for(int i = 0; i < nbOp; ++i) {
					if(opLabel[i].equals(value)) {
						ret = i;
						break;
					}
				}
			}
		}
		return ret;
	}

	@Override
	public String getText() { return ty == 6 ? editText.getText().toString() : null;}
	@Override public String getUrlText() { return ty == 6 ? "&"+fieldName+"="+PXNavHttp.encodeUrlString(editText.getText().toString()) : null;}
	@Override public void imgDataReady(int cId) { super.imgDataReady(cId);}
	
	private void addIconeError()
	{
		// The error mark is pinned to the right edge, 10 scaled units in, vertically centred and
		// moved 2 px down. For example, width 300, a 20-wide icon and a scale of 1 put its left
		// edge at 300 - (10 + 20) = 270.
		Bitmap imageIcone = PXNavParam.getIconeWithId(7);
		if(imageIcone != null)
		{
			pverror = new ImageView(getContext());
			pverror.setImageBitmap(imageIcone);
			int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());
			pverror.setScaleType(ImageView.ScaleType.FIT_XY);
			int x = (width) - (PXNavParam.getScaleSize(10) + imgw);
			int y = (height/2) - (imgh/2);
			Rect tmp = new Rect(x,y+2,x+imgw,y+imgh+2);
			pverror.setLayoutParams(PXNavParam.setFrame(tmp));
			addView(pverror);
		}
	}
	


	private void build()
	{	
		// Any other type code builds no children.
		switch(ty)
		{
			case 1: build_TY_1();	break;
			case 2: build_TY_2();	break;
			case 3: build_TY_3();	break;
			case 4: build_TY_4(); break; 
			case 5: build_TY_5(); break;
			case 6: build_TY_6();	break;
		}
	}
	
	/**
	 * Lays out a single-line field with the text box between the margins. Space is kept for the
	 * icon and for the error mark: the box spans from shiftLeft + offsetLeft to width -
	 * (shiftRight + offsetRight + offsetLeft + errorWidth).
	 */
	private void build_TY_1()
	{
		int belt = PXNavParam.getScaleSize(10);
		setLayoutParams(new ViewGroup.LayoutParams(width,height));	

		String ilabel=null;
		String ivalue=null;

		if(label != null && label.length() > 0)
			ilabel = label;

		if(value != null && value.length() > 0)
            ivalue = value;

		// The left belt is dropped when an icon id is set, because the icon reservation below
		// brings its own belts.
		int offsetLeft = style.margein.g + (iconeId > 0 ? 0 : belt);
		int offsetRight = style.margein.d;
		int offsetTop = style.margein.h;
		int offsetBot = style.margein.b;
		int tempH = height - (offsetTop + offsetBot);
		
		int shiftLeft = 0;
		int shiftRight = 0;
		Bitmap imageIcone = null;
		if(iconeId > 0)
		{
			imageIcone = PXNavParam.getIconeWithId(iconeId);
			if(imageIcone != null)
			{
				int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
				int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());

				// The 18-unit minimum only widens the space reserved; the icon drawn further down
				// keeps its own scaled width.
				if(imgw < PXNavParam.getScaleSize(18))
					imgw = PXNavParam.getScaleSize(18);

				// A left icon reserves the same width on both sides, so the text box stays
				// centred. For example, imgw 18 and belt 10 give shiftLeft = shiftRight = 38.
				if(iconePos == 1)//Left
				{
					shiftLeft=imgw+belt+belt;
					shiftRight=imgw+belt+belt;
				}
				else//Right
				{
					shiftRight=imgw+belt+belt;
					shiftLeft=0;
				}
			}
		}

		int erroWidth= getErrorWidth();
		int eW= shiftLeft + offsetLeft;
		Rect tmp = new Rect(eW,offsetTop,width-(shiftRight + (offsetRight + offsetLeft) + erroWidth),height-(offsetBot+offsetTop));
		editText = new PXNavEditText(getContext());
		editText.setLayoutParams(PXNavParam.setFrame(tmp));
		editText.setPadding(0, 0, 0, 0);
		editText.setTextColor(Color.BLACK);
		editText.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
		editText.setInputType(PXNavParam.getFMT(fmt));
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		// This builder creates no footer, so the null check normally skips the mirroring.
		editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(inputFooter != null)
					inputFooter.setText(s.toString());					
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		editText.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(inputFooter != null)
					inputFooter.updateFooterVisible(hasFocus);
				PXNavEditText tempText = (PXNavEditText)v;				
				// On focus the stored value is written back into the box. On blur only non-empty
				// text is saved, so emptying the box leaves the previous value in place.
				if(hasFocus){
					if(PXNavInput.this.value != null)
						tempText.setText(PXNavInput.this.value);
					tempText.setGravity(Gravity.CENTER_VERTICAL);
				}else{
					if(tempText != null && (tempText.getText() != null && tempText.getText().toString().length() > 0))
						PXNavInput.this.value = tempText.getText().toString();
					
					tempText.setGravity(Gravity.CENTER_VERTICAL);
				}
			}
			
		});
		
		editText.requestFocus();		
		

		// The label becomes the hint, and a non-empty value is the starting text.
		if(ilabel != null && ilabel.length() > 0)
			editText.setHint(ilabel);
		if(ivalue != null && ivalue.length() > 0)
			editText.setText(ivalue);

		if(imageIcone != null)
		{
			ImageView tempIcone = new ImageView(getContext());
			tempIcone.setImageBitmap(imageIcone);
			int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());
			tempIcone.setScaleType(ImageView.ScaleType.FIT_XY);
			if(iconePos == 1)//Left
			{				
				int x=offsetLeft + belt;				
				int y=tempH/2+offsetTop-imgh/2;
				tempIcone.setLayoutParams(PXNavParam.setFrame(new Rect(x,y,x+imgw,y + imgh)));
			}
			else//Right
			{
				// A right icon starts one belt past the text box's right edge, plus the left
				// offset.
				int x=offsetLeft+belt+tmp.right;	
				int y=tempH/2+offsetTop-imgh/2;
				tempIcone.setLayoutParams(PXNavParam.setFrame(new Rect(x,y,x+imgw,y + imgh)));
			}
			
			addView(tempIcone);
		}
		// The edit text is added last, after the icon and any error mark, so it is the top child.
		if(err){addIconeError();}
		addView(editText);		
	}

	/**
	 * Draws the options as a horizontally centred row of buttons, each 72 by 30 scaled units, and
	 * highlights the option whose label equals value as a number.
	 */
	private void build_TY_2()
	{
		int i;
		int indexOpSel = 0;
		setLayoutParams(new ViewGroup.LayoutParams(width,height));
		int valInt=PXNavTools.atoi(value);
		// The first label whose number equals value's number is selected; with no match the first
		// button is selected. For example, value "2" and labels "1","2","3" select index 1.
		for(i=0;i<nbOp;i++) { if(valInt == PXNavTools.atoi(opLabel[i]) ) {	indexOpSel = i; break; }}

		int boutWidth = PXNavParam.getScaleSize(72);
		int boutH = PXNavParam.getScaleSize(30);
		int wTmp=nbOp*boutWidth;
		// For example, width 320, three options and a scale of 1 give startW = (320 - 216) / 2 =
		// 52, so the buttons start at x = 52, 124 and 196.
		int startW=(width - wTmp) / 2;
		int startH=(height - boutH) / 2;
				
		// One rectangle per option, up to the ten initOp accepts.
		Rect[] tmp = new Rect[nbOp];
		int lastX=0;
		int ep = PXNavParam.getScaleSize(1);
		int rad = PXNavParam.getScaleSize(5);
		// Six styles cover first, last and middle buttons, each in an active and an inactive form.
		// Active text is black bold, inactive text is grey regular, both at 15 scaled. The
		// positions differ only in the border arguments.
		PXNavStyle styleActifFB = new PXNavStyle();styleActifFB.bord.init(ep,ep, ep, 0,rad,0,rad, 0,Color.LTGRAY);
		styleActifFB.bt.color = Color.BLACK;
		styleActifFB.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL);
		styleActifFB.bt.size = PXNavParam.getScaleFont(15);
			
		PXNavStyle styleFb= new PXNavStyle();styleFb.bord.init(ep,ep, ep, 0,rad,0,rad, 0,Color.LTGRAY);
		styleFb.bt.color = 0xFF999999;
		styleFb.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL);
		styleFb.bt.size = PXNavParam.getScaleFont(15);
		
		PXNavStyle styleActifLB = new PXNavStyle();styleActifLB.bord.init(ep,ep, ep, ep, 0,rad,0,rad,Color.LTGRAY);
		styleActifLB.bt.color = Color.BLACK;
		styleActifLB.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL);
		styleActifLB.bt.size = PXNavParam.getScaleFont(15);
		
		
		PXNavStyle styleLB= new PXNavStyle();styleLB.bord.init(ep,ep, ep, ep, 0,rad,0,rad,Color.LTGRAY);
		styleLB.bt.color = 0xFF999999;
		styleLB.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL);
		styleLB.bt.size = PXNavParam.getScaleFont(15);
		
		PXNavStyle styleActifMid = new PXNavStyle();styleActifMid.bord.init(ep,ep, ep, ep, 0,0,0,0,Color.LTGRAY);
		styleActifMid.bt.color = Color.BLACK;
		styleActifMid.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL);
		styleActifMid.bt.size = PXNavParam.getScaleFont(15);
				
		PXNavStyle styleMid= new PXNavStyle();styleMid.bord.init(ep,ep, ep, ep, 0,0,0,0,Color.LTGRAY);
		styleMid.bt.color = 0xFF999999;
		styleMid.bt.typeface = PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL);
		styleMid.bt.size = PXNavParam.getScaleFont(15);
		
		for(i=0;i<nbOp;i++)
		{
			tmp[i] = new Rect(startW+lastX,startH,startW+lastX+boutWidth,startH+boutH);
			lastX+=boutWidth;
		}
			
		
		for(i=0;i<nbOp;i++)
		{
			buttons[i] = new PXNavBouton(this.getContext());
		
			// Index 0 takes the first-button style even when it is also the last, so a single
			// option uses the first-button style.
			if(i == 0)
			{
				buttons[i].style=i==indexOpSel ? styleActifFB : styleFb;
			}
			else if(nbOp - 1 == i)
			{
				buttons[i].style=i==indexOpSel ? styleActifLB : styleLB;	
			}
			else
			{
				buttons[i].style=i==indexOpSel ? styleActifMid : styleMid;	
			}
			// The last button loses its right corner radius from its width and every button loses
			// the top and bottom border. With ep 1 and rad 5, the last button is 67 by 28 and the
			// others are 72 by 28.
			setCorner(nbOp - 1,i,ep,rad);
			PXNavBouton bInfo=buttons[i];
			bInfo.width = boutWidth - cornerBottomRight;
			bInfo.height = boutH -( cornerBottom + cornerTop );
			int stateVal = (i==indexOpSel ? 1: 0);
			bInfo.init(10+10,stateVal,null,"a",0,null,opValue[i],null,null,0,0,false,false,false,0);
			// Routing the button's touch data to this object sends its presses to ButtonPressDown,
			// ButtonPressUp and ButtonCancel, where updateButton keeps a single selection.
			bInfo.boutonData.delegate=this;
			bInfo.setLayoutParams(PXNavParam.setFrame(tmp[i]));
			if(i==indexOpSel)
				bInfo.boutonData.state = 1;
		}
		
		// Buttons are attached only after all of them have been created and styled.
		for(i=0;i<nbOp;i++)
		{
			if(buttons[i] != null)
				addView(buttons[i]);
		}
		if(err){addIconeError();}
	}
	
	
	/**
	 * Builds a 21-unit square box at the top left with its label to the right. The box is checked
	 * when value is a positive number, and the touch target sits over the box.
	 */
	private void build_TY_3()
	{
		int i;
		TextView  	 	tView 			= new TextView(getContext());
		PXNavView	 	checkContainer  = new PXNavView(getContext());
		PXNavStyle 		checkBoxStyle   = new PXNavStyle();
		int 	heightt = PXNavParam.getScaleSize(40);
		// A zero or negative height falls back to 40 scaled units.
		height = height > 0 ? height : heightt;
		// WRAP_CONTENT lets the row grow with the label text. height itself defaults to 40 scaled
		// when not positive.
		setLayoutParams(new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		String ilabel=null;
		String ivalue=null;
		
		if(label != null && label.length() > 0)
			ilabel = label;
		
		if(value != null && value.length() > 0)
			ivalue=value;
		int intValue = PXNavTools.atoi(value);
		
		int erroWidth= getErrorWidth();
		int W1=PXNavParam.getScaleSize(21);
		Rect rButton=new Rect(0,0,W1,PXNavParam.getScaleSize(21));
		int tx = PXNavParam.getScaleSize(31);
		// This local ty hides the type code for the rest of the method.
		int ty = PXNavParam.getScaleSize(5);
		// Since tx is also 31 scaled, the right edge works out to width minus errorWidth. For
		// example, width 300 with a 40-unit error space gives 260. The bottom uses the 40-unit
		// default, not height.
		Rect rLabel=new Rect(tx,ty,width+tx-PXNavParam.getScaleSize(31)-erroWidth,heightt+ty);
			
		int eleStroke  = PXNavParam.getScaleSize(1);
		int  eleRad = PXNavParam.getScaleSize(3);
		checkBoxStyle.init(null,0,Color.WHITE,0,0,0,0,0 );
		checkBoxStyle.bord.init(eleStroke,eleStroke,eleStroke,eleStroke,eleRad,eleRad,eleRad,eleRad,0xFF999999 /*Bord*/);
		
		checkContainer.style = checkBoxStyle;
		checkContainer.width =PXNavParam.getScaleSize(21);
		checkContainer.height = PXNavParam.getScaleSize(21);
		checkContainer.setLayoutParams(PXNavParam.setFrame(rButton));
		checkContainer.initEnd();
		
		// The initial state is 1 when value parses to a positive number, which makes dispatchDraw
		// paint the check mark.
		boutonData1 = new PXNavBoutonData(this);
		boutonData1.init(1,null,0,null,null,intValue > 0 ? 1 : 0 );
		boutonData1.setLayoutParams(PXNavParam.setFrame(rButton));
				
		PXNavParam.configTexte(0,rLabel,tView,ilabel,PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf",Typeface.NORMAL),12.5f,Color.BLACK);
		tView.setGravity(Gravity.LEFT);
			
		// Adding order puts the box under the touch target and the label after both.
		if(checkContainer != null)
			addView(checkContainer);
			
		if(boutonData1 != null)
			addView(boutonData1);
		
		if(tView != null)
			addView(tView);
		
		if(err){addIconeError();}	
	}

	@Override
	public void destroy()
	{
		// The base view is cleaned up first; then every child this class holds is destroyed where
		// it has a destroy method, and the references are dropped.
		super.destroy();
		if(boutonData != null){ boutonData.destroy(); 	boutonData = null;}
		editText = null;
		pverror = null;
		inputFooter = null;
		// The loop runs to nbOp, so it relies on buttons having been sized in init.
		for(int i = 0; i < nbOp; ++i) {
			if(buttons[i] != null) {
				buttons[i].destroy();
				buttons[i] = null;
			}
		}
		buttons = null;
		if(boutonData1 != null) { boutonData1.destroy(); boutonData1=null; }
		spinner = null;
	}
	
	private int getErrorWidth()
	{
		// Width kept free on the right for the error mark: zero without an error or without icon
		// 7, otherwise the icon's scaled width plus 20 scaled units. For example, a 20-unit icon
		// gives 40.
		int erroWidth=0;
		if(err)
		{
			Bitmap imageIcone = PXNavParam.getIconeWithId(7);
			if(imageIcone != null)
				erroWidth = PXNavParam.getScaleImg(imageIcone.getWidth()) + PXNavParam.getScaleSize(20);					
		}
		return erroWidth;
	}
	
	
	/* 
	 * ######################################################################################################
	 *  	PXNavItemPicker.OnItemSelectedListener
	 *#######################################################################################################
	 */
	@Override
	public void onItemSelected(PXNavItemPicker parent, Item item, int position)
	{
		// The item's integer is the option index set in showItemPickerDialog. The display text is
		// shown in black, and the label is stored in value for getKeyValue and getSelectedIndex.
		if(textView != null) {
			textView.setText(opValue[item.getIntValue()]);
			textView.setTextColor(Color.BLACK);
		}
		this.value = opLabel[item.getIntValue()];
	}
	
	/**
	 * Lays out the picker field as a text line showing the chosen option, with an optional icon on
	 * the left and icon 75 on the right. A touch target covers the whole field, and releasing it
	 * opens the item picker.
	 */
	private void build_TY_4() {
		final int belt = PXNavParam.getScaleSize(10);
		ArrayList<String> values = new ArrayList<>();
		setLayoutParams(new ViewGroup.LayoutParams(width, height));

		int offsetLeft = style.margein.g + (iconeId > 0 ? 0 : belt);
		int offsetRight = style.margein.d;
		int offsetTop = style.margein.h;
		int offsetBot = style.margein.b;
		int tempH = height - (offsetTop + offsetBot);

		if(label != null && label.length() > 0)
			values.add(label);

		int shiftLeft = 0;
		int shiftRight = 0;
		Bitmap imageIcone = null;
		// Unlike types 1 and 5, iconePos is ignored here: any icon sits on the left and reserves
		// equal space on both sides.
		if(iconeId > 0) {
			imageIcone = PXNavParam.getIconeWithId(iconeId);
			if(imageIcone != null) {
				int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
				int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());

				if(imgw < PXNavParam.getScaleSize(18)) {
					imgw = PXNavParam.getScaleSize(18);
				}

				shiftLeft = imgw + belt + belt;
				shiftRight = imgw + belt + belt;
			}
		}

		Bitmap imageIcone2 = null;
		int erroWidth = 0;
		// Space for icon 75 is always reserved on the right, whether or not err is set: its width,
		// floored at 18 scaled, plus two belts.
		imageIcone2 = PXNavParam.getIconeWithId(75);
		if(imageIcone2 != null) {
			int imgw = PXNavParam.getScaleImg(imageIcone2.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone2.getHeight());

			if(imgw < PXNavParam.getScaleSize(18)) {
				imgw = PXNavParam.getScaleSize(18);
			}
			erroWidth = imgw + belt + belt;
		}


		int eW=shiftLeft+offsetLeft;
		Rect tmp = new Rect(0,0,width,height);
		// The bottom reduces to height - offsetBot, and the right edge to width + eW minus all the
		// reserved widths.
		Rect tmp1 = new Rect(eW,offsetTop,width+eW-(shiftRight+(offsetRight + offsetLeft) + erroWidth),height+offsetTop-(offsetTop+offsetBot));

		boutonData1 = new PXNavBoutonData(this);
		boutonData1.init(1,null,0, null,null,0);
		boutonData1.setLayoutParams(PXNavParam.setFrame(tmp));

		//Champ
		textView = new TextView(getContext());
		textView.setLayoutParams(PXNavParam.setFrame(tmp1));
		textView.setPadding(0, 0, 0, 0);
		textView.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setGravity(Gravity.CENTER_VERTICAL);

		// With a matching option, its display text is shown in black; otherwise the label is shown
		// in grey as a prompt.
		int selIndex = getSelectedIndex();
		if(selIndex >= 0) {
			textView.setText(opValue[selIndex]);
			textView.setTextColor(Color.BLACK);
		} else {
			textView.setText(label);
			textView.setTextColor(0xFF808080);
		}

		ImageView tempIcone=null;
		if(imageIcone != null)
		{
			tempIcone = new ImageView(getContext());
			tempIcone.setImageBitmap(imageIcone);
			int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());
			tempIcone.setScaleType(ImageView.ScaleType.FIT_XY);
			int x=offsetLeft + belt;
			int y=tempH/2+offsetTop-imgh/2;
			tempIcone.setLayoutParams(PXNavParam.setFrame(new Rect(x,y,x+imgw,y + imgh)));
		}

		ImageView tempIcone2=null;
		if(imageIcone2 != null)
		{
			tempIcone2 = new ImageView(getContext());
			tempIcone2.setImageBitmap(imageIcone2);
			int imgw = PXNavParam.getScaleImg(imageIcone2.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone2.getHeight());
			tempIcone2.setScaleType(ImageView.ScaleType.FIT_XY);
			// Icon 75 starts one belt past the text's right edge.
			int x=belt+tmp1.right;
			int y=tempH/2+offsetTop-imgh/2;
			tempIcone2.setLayoutParams(PXNavParam.setFrame(new Rect(x,y, x + imgw, y + imgh)));
		}

		// The touch target is added first, so the text and icons come after it among the children.
		addView(boutonData1);
		addView(textView);
		if(tempIcone != null) addView(tempIcone);
		if(tempIcone2 != null) addView(tempIcone2);

	}

	/**
	 * Lays out a date field like the single-line field, with a read-only text line in place of the
	 * edit box; releasing the touch target over the text opens the date picker.
	 */
	private void build_TY_5() {
		int belt = PXNavParam.getScaleSize(10);
		setLayoutParams(new ViewGroup.LayoutParams(width,height));

		String ilabel=null;
		String ivalue=null;

		if(label != null && label.length() > 0)
			ilabel = label;

		if(value != null && value.length() > 0)
			ivalue = value;

		int offsetLeft = style.margein.g + (iconeId > 0 ? 0 : belt);
		int offsetRight = style.margein.d;
		int offsetTop = style.margein.h;
		int offsetBot = style.margein.b;
		int tempH = height - (offsetTop + offsetBot);

		int shiftLeft = 0;
		int shiftRight = 0;
		Bitmap imageIcone = null;
		if(iconeId > 0)
		{
			imageIcone = PXNavParam.getIconeWithId(iconeId);
			if(imageIcone != null)
			{
				int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
				int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());

				if(imgw < PXNavParam.getScaleSize(18))
					imgw = PXNavParam.getScaleSize(18);

				if(iconePos == 1)//Left
				{
					shiftLeft=imgw+belt+belt;
					shiftRight=imgw+belt+belt;
				}
				else//Right
				{
					shiftRight=imgw+belt+belt;
					shiftLeft=0;
				}
			}
		}

		int erroWidth= getErrorWidth();
		int eW= shiftLeft + offsetLeft;
		Rect tmp1 = new Rect(eW,offsetTop,width+eW-(shiftRight+(offsetRight + offsetLeft) + erroWidth),height+offsetTop-(offsetTop+offsetBot));

		textView  = new TextView(getContext());
		textView.setLayoutParams(PXNavParam.setFrame(tmp1));
		textView.setPadding(0, 0, 0, 0);
		textView.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		if(ilabel != null && ilabel.length() > 0) {
			textView.setText(ilabel);
			textView.setTextColor(0xFF808080);
		}
		// Applied after the label, so a non-empty value replaces the grey prompt with black text.
		if(ivalue != null && ivalue.length() > 0) {
			textView.setText(ivalue);
			textView.setTextColor(Color.BLACK);
		}

		boutonData1 = new PXNavBoutonData(this);
		boutonData1.init(1, null, 0, null, null, 0);
		boutonData1.setLayoutParams(PXNavParam.setFrame(tmp1));

		if(imageIcone != null)
		{
			ImageView tempIcone = new ImageView(getContext());
			tempIcone.setImageBitmap(imageIcone);
			int imgw = PXNavParam.getScaleImg(imageIcone.getWidth());
			int imgh = PXNavParam.getScaleImg(imageIcone.getHeight());
			tempIcone.setScaleType(ImageView.ScaleType.FIT_XY);
			if(iconePos == 1)//Left
			{
				int x=offsetLeft + belt;
				int y=tempH/2+offsetTop-imgh/2;
				tempIcone.setLayoutParams(PXNavParam.setFrame(new Rect(x,y,x+imgw,y + imgh)));
			}
			else//Right
			{
				int x=offsetLeft+belt+tmp1.right;
				int y=tempH/2+offsetTop-imgh/2;
				tempIcone.setLayoutParams(PXNavParam.setFrame(new Rect(x,y,x+imgw,y + imgh)));
			}

			addView(tempIcone);
		}
		if(err) addIconeError();
		addView(textView);
		// Here the touch target covers only the text area and is added last, on top of the text.
		addView(boutonData1);

	}

	public void showItemPickerDialog() {
		// Each option's display text is paired with its index, which onItemSelected uses to look
		// up both arrays.
		ArrayList<Item> values = new ArrayList<>();
		for (int i = 0; i < nbOp; ++i) {
			values.add(new Item(opValue[i], i));
		}
		// The current option is preselected, or -1 when none matches; a null label gives an empty
		// title.
		int index = getSelectedIndex();
		String title = (label != null) ? label : "";
		PXNavItemPicker itemPicker = PXNavItemPicker.newInstance(title, values, index);
		// parent is set to this field, which implements the picker's OnItemSelectedListener.
		itemPicker.parent = this;
		itemPicker.show(PXNavPageManager.getInstance().activity.getSupportFragmentManager(), "ItemPicker");
	}

	/* ---------------------------
	 * ############################
	 * DatePickerDialog
	 * ############################
	 * -------------------------------
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		/**
		 * Must be set before show, because onCreateDialog and onDateSet read parent without a null
		 * check.
		 */
		PXNavInput parent;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String[] values = null;
			// value is read as year-month-day with a 1-based month, so month 3 becomes 2 for
			// DatePickerDialog. Too few parts or a non-numeric part throws and lands in the catch.
			if (parent.value != null && parent.value.length() > 0) {
				values = parent.value.split("-");
			}
			if (values != null) {
				try {
					return new DatePickerDialog(getActivity(), this, Integer.parseInt(values[0]), Integer.parseInt(values[1]) - 1, Integer.parseInt(values[2]));
				} catch (Exception e) {
					// malformed value: fall back to today's date
				}
			}
			Calendar c = Calendar.getInstance();
			return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Writes the date back zero-padded with the month made 1-based again: month index 0
			// and day 9 become "01" and "09". The text is shown in black.
			parent.value = String.format("%04d-%02d-%02d", year, month + 1, day);
			if(parent.textView != null) {
				parent.textView.setText(parent.value);
				parent.textView.setTextColor(Color.BLACK);
			}
		}
	}

	public void showDatePickerDialog() {
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker.parent = this;
		datePicker.show(PXNavPageManager.getInstance().activity.getSupportFragmentManager(), "datePicker");
	}

	/**
	 * Builds a multi-line text area that fills the field inside the margins. It also builds a
	 * footer bar, as wide as the display and 44 scaled units high, anchored to the bottom;
	 * dispatchDraw later attaches it to the page footer.
	 */
	private void build_TY_6()
	{
		inputFooter = new PXNavInputFooter(PXNavParam.getInstance(),this);
		// The footer receives the type code, the link with "&uc=1" appended, and the plain link.
		inputFooter.init(ty,link+"&uc=1",link);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(PXNavParam.getInstance().displayWidth, PXNavParam.getScaleSize(44));
		layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		inputFooter.setLayoutParams(layoutParam);
		int belt = PXNavParam.getScaleSize(10);
		setLayoutParams(new ViewGroup.LayoutParams(width,height));

		String ivalue=null;

		if(value != null && value.length() > 0)
			ivalue = value;

		int offsetLeft = style.margein.g;
		int offsetRight = style.margein.d;
		int offsetTop = style.margein.h;
		int offsetBot = style.margein.b;
		int tempH = height - (offsetTop + offsetBot);

		Rect tmp = new Rect(0,0,width-(offsetLeft+offsetRight),height-(offsetTop+offsetBot));
		editText  = new PXNavEditText(getContext());
		editText.setLayoutParams(PXNavParam.setFrame(tmp));
		editText.setPadding(PXNavParam.getScaleSize(5),PXNavParam.getScaleSize(10),PXNavParam.getScaleSize(5),PXNavParam.getScaleSize(5));
		editText.setTextColor(Color.BLACK);
		editText.setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Light.ttf", Typeface.NORMAL));
		editText.setHint(label);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PXNavParam.getScaleFont(12.5f));
		editText.setInputType(PXNavParam.getFMT(fmt));
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setGravity(Gravity.LEFT | Gravity.TOP);
		editText.setSingleLine(false);

		if(ivalue != null && ivalue.length() > 0)
			editText.setText(ivalue);


		// Every keystroke is copied to the footer bar.
		editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				if(inputFooter != null)
					inputFooter.setText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Same save and restore rule as the single-line field: blur saves only non-empty text into
		// value. Focus also shows or hides the footer.
		editText.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(inputFooter != null)
					inputFooter.updateFooterVisible(hasFocus);

				PXNavEditText tempText = (PXNavEditText)v;
				if(hasFocus) {
					if(PXNavInput.this.value != null)
						tempText.setText(PXNavInput.this.value);
					tempText.setGravity(Gravity.LEFT | Gravity.TOP);
				}
				else {
					if(tempText != null && (tempText.getText() != null && tempText.getText().toString().length() > 0))
						PXNavInput.this.value = tempText.getText().toString();

					tempText.setGravity(Gravity.LEFT | Gravity.TOP);
				}
			}

		});

		// Focus is requested 100 ms after building; the null check covers destroy having cleared
		// editText in the meantime.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(editText != null)
				{
					editText.requestFocus();
				}
			}

		}, 100);

		addView(editText);
	}

	void init(int vType,String name,String lab,String vlue,String lnk,int lMode, int fMt,boolean isError,int iId,int iPos)
	{
		// Stores the settings and then builds, so every build method sees the final values.
		ty =vType;
		fieldName=name;
		label=lab;
		value=vlue;
		link=lnk;
		layoutMode=lMode;
		fmt=fMt;
		err=isError;
		iconeId = iId;
		iconePos = iPos;
		// Options must be added with initOp before init, because the button array and build_TY_2's
		// loops take their size from nbOp. With no options, buttons stays null.
		if(nbOp > 0)
			 buttons = new PXNavBouton[nbOp];
		build();
		initEnd();
	}
	
	void initBouton(int avt,String nom)
	{
		// Separate from boutonData1: this touch data is created here but not added as a child;
		// destroy releases it.
		boutonData = new PXNavBoutonData(this);
		boutonData.init(avt,nom,0, null,null,0);
	}
	
	void initOp(int index,String lab,String vlue)
	{
		// Indexes 10 and above are ignored, and both arrays are created at size 10 on the first
		// call.
		if(index >= 10) return;
		if(opLabel == null)
			opLabel = new String[10];
		if(opValue == null)
			opValue = new String[10];
		opLabel[index] = lab;
		opValue[index] =vlue;
		// The count follows the last call, not the largest index. Indexes 0 then 2 give nbOp 3
		// with a null entry at 1, and calling 2 then 0 leaves nbOp 1.
		nbOp=index + 1;
	}
	
	private void setCorner(int max,int index,int ep,int rad)
	{
		// Only the last button gets a right border width; the others get 0.
		if(max == index){cornerTop=ep;cornerBottom=ep;cornerLeft=ep;cornerRight=ep;}
		else {cornerTop=ep;cornerBottom=ep;cornerLeft=ep;cornerRight=0;}
		
		// The first button takes the left radii and the last the right radii, middle buttons take
		// none. A single button matches index 0 first, so it gets the left radii and the right
		// border.
		if(index == 0) {cornerTopLeft=rad;cornerTopRight=0;cornerBottomLeft=rad;cornerBottomRight=0;} 
		else if(max == index) {cornerTopLeft=0;cornerTopRight=rad; cornerBottomLeft=0;cornerBottomRight=rad;}
		else { cornerTopLeft=0;cornerTopRight=0; cornerBottomLeft=0; cornerBottomRight=0;}
	}
	
	
	@Override
	public void ButtonPressDown(PXNavBoutonData oObjet)
	{
		// A press only restyles the option buttons; other types are untouched by updateButton.
		updateButton(oObjet);
	}
	
	
	@Override
	public void ButtonPressUp(PXNavBoutonData oObjet)
	{
		if(ty == 3)
		{
			// Any value that parses as non-zero flips to "0", and zero or empty flips to "1". The
			// state mirrors the new value, and the redraw lets dispatchDraw add or drop the check
			// mark.
			if(PXNavTools.atoi(value) == 0)
			{
				value = "1";
				oObjet.state=1;
			}
			else
			{
				value = "0";
				oObjet.state=0;
			}
			this.invalidate();
			// The first toggle clears the error: each TextView child gets a frame whose right edge
			// no longer leaves room for the error mark, and the mark is removed.
			if(pverror != null)
			{
				for(int i=0;i<this.getChildCount();i++)
				{
					View view = this.getChildAt(i);
					if(view instanceof TextView )
					{
						int tx = PXNavParam.getScaleSize(31);
						int ty = PXNavParam.getScaleSize(5);
						Rect rLabel=new Rect(tx,ty,width+tx-PXNavParam.getScaleSize(31),-2);
						view.setLayoutParams(PXNavParam.setFrame(rLabel));
					}
				}
				removeView(pverror);
			}
		}
		else if(ty == 4)
		{
			// Types 4 and 5 open their dialog on release; the dialog callbacks then write value.
			showItemPickerDialog();
		}
		else if (ty == 5)
		{
			showDatePickerDialog();
		}
		// Runs for every type, but it only has an effect for the option buttons.
		updateButton(oObjet);
	}

	@Override
	public void ButtonCancel(PXNavBoutonData oObjet)
	{
		// A cancelled press also passes through updateButton, so that button ends up selected like
		// on a release.
		updateButton(oObjet);
	}
	private void updateButton(PXNavBoutonData pBouton)
	{
		int i;
		// Only the segmented option row is handled.
		if(ty == 2)
		{
			int indexBSel=-1;
			// Finds which button owns the pressed touch data; if none matches, the index stays -1
			// and all buttons are cleared.
			for(i=0;i<nbOp;i++)
			{
				if(buttons[i].boutonData == pBouton)
					indexBSel=i;
			}
			// Clearing every state before setting one keeps at most one button selected.
			for(i=0;i<nbOp;i++)	if(buttons[i] != null) buttons[i].boutonData.state = 0;
			if(indexBSel != -1)	buttons[indexBSel].boutonData.state = 1;
			for(i=0;i<nbOp;i++)
			{
				PXNavBouton bInfo = buttons[i];
				for(int j=0;j<bInfo.getChildCount();j++)
				{
					View view = bInfo.getChildAt(j);
					if(view instanceof TextView)
					{
						// States 1 and 2 get black bold text, and every other state grey regular,
						// matching the active and inactive styles from build_TY_2.
						if(bInfo.boutonData.state == 2 || bInfo.boutonData.state == 1)
						{
							((TextView)view).setTextColor(Color.BLACK);
							((TextView)view).setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Bold.ttf", Typeface.NORMAL));
						}
						else
						{
							((TextView)view).setTextColor(0xFF999999);
							((TextView)view).setTypeface(PXNavParam.getInstance().getTypeFace("Roboto-Regular.ttf", Typeface.NORMAL));
						}
					}
				} 
			}
			// Choosing an option clears the error mark, as toggling the check box does.
			if(pverror != null)
			{
				removeView(pverror);
			}
		}
	}
}
