/*
 * Header view that, after normal measuring, records its height and shadow height in the base
 * fields, or zero for both when noh is set; replace takes over another header's state and
 * children.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.os.Build;
import android.view.View;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavView;

public class PXNavHeader extends PXNavView {

	public boolean	noh;
	
	public PXNavHeader(Context context){
		super(context);
		
	}

	private void build(){
	
		
		
	}
	
	void init(int type, boolean noh){
		this.ty = type;
		this.noh=noh;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
		}	
		build();
		initEnd();
	}
	
	@Override
	public void destroy() {	
		super.destroy();
		
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the height and hOmbre fields are zeroed; the measured dimension from super is left
		// unchanged.
		if(noh){
			height=0;
			hOmbre=0;
		}else{
			height=getMeasuredHeight();
			if (this.style!=null && this.style.omid > 0) hOmbre=PXNavParam.getOmbreWithId(this.style.omid).getHeight();
			else hOmbre=0;
		}
	}
	

	
	/**
	 * Takes noh, style (with the border flags and padding initEnd derived from it) and every child
	 * from the other header, leaving that header empty.
	 */
	public void replace(PXNavHeader header){
		     
		noh=header.noh;
		style=header.style;
		f_Bord=header.f_Bord;
		f_Coin=header.f_Coin;
		setPadding(header.getPaddingLeft(), header.getPaddingTop(), header.getPaddingRight(), header.getPaddingBottom());
		removeAllViews();
		int n=header.getChildCount();		
		for(int i=0;i<n;i++){
			// The index is 0 each time because removing a child shifts the rest down; n is read
			// first.
			View c=header.getChildAt(0);
			header.removeView(c);
			addView(c);
		}			
		invalidate();
		
	}
	
}
