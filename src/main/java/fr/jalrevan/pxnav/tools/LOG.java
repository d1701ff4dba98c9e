/*
 * Thin wrappers that format a message with String.format and pass it to android.util.Log at
 * verbose, error, debug, warning or info level, under a tag the caller chooses.
 */
package fr.jalrevan.pxnav.tools;

public class LOG {
	public static final String TAG		= "PXNAV";
	public static final String TAG_RP	= "PXRP";
	public static final String TAG_HTTP = "PXHTTP";
	public static final String TAG_WD	= "PXWD";
	
	/**
	 * message is always treated as a format string, even with no args, so a stray % in it makes
	 * String.format throw before anything is logged.
	 */
	public static void v(String tag, String message, Object ... args) {
		android.util.Log.v(tag, String.format(message, args));
	}
	public static void e(String tag, String message, Object ... args) 
	{		
		android.util.Log.e(tag, String.format(message, args));
	}
	public static void d(String tag, String message, Object ... args) 
	{	
		android.util.Log.d(tag, String.format(message, args));
	}
	public static void w(String tag, String message, Object ... args) 
	{	
		android.util.Log.w(tag, String.format(message, args));
	}
	public static void i(String tag, String message, Object ... args) 
	{	
		android.util.Log.i(tag, String.format(message, args));		
	}
	
}
