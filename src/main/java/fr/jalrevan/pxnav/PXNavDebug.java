/*
 * Compile-time switches for the navigation library: the first group turns features on or off, the
 * rest gate logging and debugging. These are constant expressions, so their values are copied into
 * every class that reads them. A change takes effect only after those classes are rebuilt.
 */
package fr.jalrevan.pxnav;


/**
 * Holds only constants; nothing here is instantiated or computed.
 */
public class PXNavDebug {

	/**
	 * Feature switches run down to PXNAV_ANIMATION_ENABLE; each one is true except
	 * PXNAV_IMGDATA_HIDE.
	 */
	public static final boolean PXNAV_SUBVIEW_ENABLE 	= true;
	
	public static final boolean PXNAV_IMGDATA_HIDE		= false;
	public static final boolean PXNAV_CACHEIMG_ENABLE 	= true;
	public static final boolean PXNAV_IMGDATA_FILTER_ENABLE = true;
	public static final boolean PXNAV_IMGDATA_ONLOAD_ENABLE = true;
	
	public static final boolean PXNAV_CACHE_ENABLE  	= true;
	public static final boolean PXNAV_ANIMATION_ENABLE 	= true;
	

	/**
	 * Logging, timing and debug switches run from here to the end of the class, and every one of
	 * them is false.
	 */
	public static final boolean PXNAV_MEMORY_LOG		= false;
	public static final boolean PXNAV_PAGEMANAGER_LOG	= false;
	public static final boolean PXNAV_PAGEMANAGER_COUNT	= false;
	public static final boolean PXNAV_PAGEMANAGER_DEBUG	= false;
	public static final boolean PXNAV_PAGEMANAGER_TIME	= false;
	public static final boolean PXNAV_PAGEMANAGER_TOAST	= false;
	public static final boolean PXNAV_PAGEMANAGER_PPR	= false;
	public static final boolean PXNAV_STYLE_LOG			= false;
	public static final boolean PXNAV_ANIMATION_LOG		= false ;
	public static final boolean PXNAV_ANIMATION_DEBUG	= false ;
	public static final boolean PXNAV_TOOLS_LOG			= false ;
	public static final boolean PXNAV_PHOTO_LOG			= false ;
	public static final boolean PXNAV_INPUT_LOG			= false ;
	public static final boolean PXNAV_GCM_LOG			= false ;
	public static final boolean PXNAV_TUTO_LOG			= false ;
	
	public static final boolean PXNAV_PARAM_LOG 		= false ;

	public static final boolean PXNAV_ALERT_LOG 		= false ;
	
	public static final boolean PXNAV_PSEUDO_LOG 		= false ;
	
	public static final boolean PXNAV_ESPACE_LOG 		= false ;

	public static final boolean PXNAV_HTTP_LOG 			= false ;

	public static final boolean PXNAV_VIDEOERROR_LOG 	= false ;

	public static final boolean PXNAV_HTTP_SLOW 		= false ;

	public static final boolean PXNAV_PAGE_LOG 			= false ;
	public static final boolean PXNAV_BANDEAU_LOG 		= false;
	public static final boolean PXNAV_CONTENT_LOG 		= false ;
	public static final boolean PXNAV_HEADLINE_LOG 		= false ;
	public static final boolean PXNAV_BOUTON_LOG 		= false ;
	public static final boolean PXNAV_VIEW_LOG 			= false ;
	public static final boolean PXNAV_VIEW_DEBUG		= false	;
	public static final boolean PXNAV_HEADER_LOG 		= false ;
	public static final boolean PXNAV_CARROUSEL_LOG 	= false ;
	public static final boolean PXNAV_BOUTONDATA_LOG 	= false ;
	public static final boolean PXNAV_WEBVIEW_LOG 		= false ;
	public static final boolean PXNAV_FOOTER_LOG 		= false ;
	public static final boolean PXNAV_TRI_LOG 			= false ;
	public static final boolean PXNAV_MEAP_LOG 			= false ;
	public static final boolean PXNAV_URL_LOG 			= false ;
	public static final boolean PXNAV_ONDRAW_LOG 		= false  ;
	public static final boolean PXNAV_IMG_LOG 			= false ;
	public static final boolean PXNAV_IMGDATA_LOG 		= false ;
	public static final boolean PXNAV_TEXT_LOG 			= false ;
	
}
