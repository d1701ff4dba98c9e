/*
 * Vertical scroll container for page content, drawn with a software layer, that asks the enclosing
 * infinite list to load more when scrolled exactly to the bottom; replace moves another content's
 * children into it.
 */
package fr.jalrevan.pxnav.views.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import fr.jalrevan.pxnav.PXNavParam;

public class PXNavContent extends ScrollView {

	
	int			type;
	int			width;
	int			height;

	public PXNavContent(Context context){
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	private void build() {

	}

	void init(int type, int largeur, int hauteur) {
		this.type = type;
		height = hauteur <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : hauteur;
		width = largeur <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : largeur;
		setLayoutParams(new FrameLayout.LayoutParams(width, height));

		setVerticalScrollBarEnabled(false);
		setDescendantFocusability(FrameLayout.FOCUS_BEFORE_DESCENDANTS); // empêche le scrollview hérite le focus des enfants dans le scrollView
		setFadingEdgeLength(0);
		setSmoothScrollingEnabled(true);
	}

	public void destroy(){
		PXNavParam.destroyAllViews(this);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Expects at least one child, since the bottom of the last one is read.
		int lastChildHeight = getChildAt(getChildCount() - 1).getBottom();
		int totalHeight = getHeight() + getScrollY();
		int dist = lastChildHeight - totalHeight;

		// bottom reached: load the next part of an infinite list
		if (dist == 0) {
			PXNavLst lst = PXNavParam.findListInfinie(this);
			if (lst != null) {
				lst.extendLst();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public void replace(PXNavContent group) {
		removeAllViews();
		int n = group.getChildCount();
		for (int i = 0; i < n; i++) {
			// The index is always 0 because each removal shifts the rest down, and n was read
			// before the loop. A child must leave its old parent before addView.
			View c = group.getChildAt(0);
			group.removeView(c);
			addView(c);
		}
		invalidate();

	}
	
	public void setScrollPos(final int l, final int t) {
		post(new Runnable() {

			public void run() {
				scrollTo(l, t);
			}
		});
	}
	
}
