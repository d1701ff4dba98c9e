/*
 * Adds no content: init stores the type and calls build, and every type reaches the empty
 * build_TY_20, so only the base view's own size and background remain.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;

import fr.jalrevan.pxnav.views.PXNavView;

public class PXNavEspace extends PXNavView {

	


	public PXNavEspace(Context context) {
		super(context);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	public void init(int type) {

		ty = type;
		
		build();

		initEnd();
	}

	private void build() {

		switch (ty) {
		case 20:
			build_TY_20();
			break;
		default:
			build_TY_20();
			break;
		}
	}

	private void build_TY_20() {

	}
	
	

	
}
