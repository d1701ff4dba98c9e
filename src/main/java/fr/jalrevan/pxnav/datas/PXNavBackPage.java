/*
 * Plain holder of the values that describe one page entry: URL, uniq key, scroll position,
 * animation, stack tag, depth, two id/offset pairs, footer state and a navli entry. All of them
 * are filled by one call to init.
 */
package fr.jalrevan.pxnav.datas;

import android.content.Context;


public class PXNavBackPage {
	

	public String	url;
	public String	uniq;
	public int		scrollPos;
	public int		animation;
	public int		date;
	public int		tagStack;
	public int		depth;
	public int		idBd1;
	public int		offsetBd1;
	public int		idBd2;
	public int		offsetBd2;
	public boolean	footerOpen;
	public boolean	footerEdit;
	public String	navli;
	public int		navliPos;

    public PXNavBackPage(Context context) {
    }
    
    /**
     * Resets to empty and zero, but leaves idBd1 and idBd2 as they were (zero on a new object).
     */
    public void init() {
    	
		this.url		= "";
		this.uniq		= "";
		this.scrollPos	= 0;
		this.animation	= 0;
		this.date		= 0;
		this.tagStack	= 0;
		this.depth		= 0;
		this.offsetBd1	= 0;
		this.offsetBd2	= 0;
		this.footerOpen	= false;
		this.footerEdit	= false;
		this.navli		= "";
		this.navliPos	= 0;
    }
    
    /**
     * The parameter order differs from the field order: navli and navliPos come before the
     * id/offset pairs.
     */
    public void init(String url, String uniq, int scrollPos, int animation, int date, int tagStack, int depth, String navli, int navliPos, int idBd1, int offsetBd1, int idBd2, int offsetBd2, boolean footerOpen, boolean footerEdit) {
    	
		this.url		= url;
		this.uniq		= uniq;
		this.scrollPos	= scrollPos;
		this.animation	= animation;
		this.date		= date;
		this.tagStack	= tagStack;
		this.depth		= depth;
		this.idBd1		= idBd1;
		this.offsetBd1	= offsetBd1;
		this.idBd2		= idBd2;
		this.offsetBd2	= offsetBd2;
		this.footerOpen = footerOpen;
		this.footerEdit = footerEdit;
		this.navli		= navli;
		this.navliPos	= navliPos;
    }
    
    public void destroy() {
    }
}
