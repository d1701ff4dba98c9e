/*
 * Fixed-size array of URL strings tagged with a uniq key; init sizes it and initElem fills a slot.
 */
package fr.jalrevan.pxnav.datas;

import android.content.Context;


public class PXNavLi {
	
	public String[] elems = null;
	public int      nb;
	public String   uniq = null;
	public PXNavLi(Context context) {
	}
	
	public void destroy() {
		this.elems = null;
		this.uniq  = null;
	}
	
	public void init(String l_uniq, int l_nb) {
		this.elems = new String[l_nb];
		this.nb    = l_nb;
		this.uniq  = l_uniq;
	}
	
	/**
	 * An index at or above nb is ignored.
	 */
	public void initElem(int nb, String l_url) {
		if (nb < this.nb) {
			this.elems[nb] = l_url;
		}
	}
}
