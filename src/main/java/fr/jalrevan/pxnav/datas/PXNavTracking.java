/*
 * Holds the current page and user values for tracking; the constructor starts both groups as empty
 * strings.
 */
package fr.jalrevan.pxnav.datas;

public class PXNavTracking {
	
	public String	page_titre;
	public String	page_rub;
	
	public String	user_id;
	public String	user_dnais;
	public String	user_cp;
	public String	user_ville;
	public int		user_flags;

	/**
	 * Bit flags for user_flags, each a distinct power of two, so they combine with OR:
	 * PXNAV_TRACKING_UFG_ABO with PXNAV_TRACKING_UFG_INSC gives 1 | 8 = 9.
	 */
	public final static int PXNAV_TRACKING_UFG_ABO			= 1;
	public final static int PXNAV_TRACKING_UFG_SX_M			= 2;
	public final static int PXNAV_TRACKING_UFG_SX_F			= 4;
	public final static int PXNAV_TRACKING_UFG_INSC			= 8;
	public final static int PXNAV_TRACKING_UFG_ALWAYS		= 16;

	
    public PXNavTracking() {
    	this.resetUser();
    	this.resetPage();
    }
    
    public void resetPage() {
    	this.page_titre			= "";
    	this.page_rub			= "";
    }
    
    /**
     * user_flags is not reset here and keeps its last value, which is zero on a new object.
     */
    public void resetUser() {
    	this.user_id 			= "";
    	this.user_dnais			= "";
    	this.user_cp			= "";
    	this.user_ville			= "";
    }
    
    public void setPage(String rub, String titre) {
    	this.page_titre = titre;
    	this.page_rub 	= rub;
    }
    
    public void setUser(String id, String dnais, String cp, String ville, int flags) {
    	this.user_id 	= id;
    	this.user_dnais	= dnais;
    	this.user_cp	= cp;
    	this.user_ville	= ville;
    	this.user_flags = flags;
    }
}
