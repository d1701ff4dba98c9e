/*
 * Holds app-wide layout state as an Application subclass: display metrics, the design-to-pixel
 * ratios, a table mapping image ids to drawable resources, a typeface cache, and bitmaps decoded
 * once and shared across views, all reached through the static instance. onCreate sets the
 * instance, reads the metrics, sets every ratio to displayWidth / 320, builds the image table and
 * empties the font cache, and only then decodes the shared bitmaps, which already use the ratios.
 * Static helpers scale positions, sizes, fonts and bitmaps with those ratios, turn Rects into
 * RelativeLayout parameters, search or tear down view trees, and build URLs and display strings.
 * The bitmap-scaling helpers recycle their input, so a shared bitmap passed to them would be
 * recycled; checkRecycleImg tells the shared ones apart.
 */
package fr.jalrevan.pxnav;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.jalrevan.pxnav.tools.LOG;
import fr.jalrevan.pxnav.views.PXNavView;
import fr.jalrevan.pxnav.views.blocks.PXNavWebView;
import fr.jalrevan.pxnav.views.containers.PXNavBandeau;
import fr.jalrevan.pxnav.views.containers.PXNavContent;
import fr.jalrevan.pxnav.views.containers.PXNavLst;
import fr.jalrevan.pxnav.views.containers.PXNavPage;
import fr.jalrevan.pxnav.views.containers.footer.PXNavFooterScroll;

import java.util.concurrent.atomic.AtomicInteger;

public class PXNavParam extends Application {

	/**
	 * Typeface cache filled in order by getTypeFace; the first null slot, at fontTabPos, ends each
	 * lookup.
	 */
	private static PXNavParamFont[] 	fontTab;
	/**
	 * Id/resource pairs built by initImgTab; getImgWithId searches them by id, not by slot index.
	 */
	private static PXNavParamImg[] 		imgTab;

	/**
	 * Set first in onCreate; every static helper reaches the state through it, so none of them
	 * works before the Application is created.
	 */
	private static PXNavParam 			instance;

	/**
	 * Base ids of the three image ranges: backgrounds from 0, icons from 1000, shadows from 2000.
	 * getBGImWithId, getIconeWithId and getOmbreWithId add their argument to these.
	 */
	public static final int eImgBgid_start = 0;
	public static final int eImgIcid_start = 1000;
	public static final int eImgOmid_start = 2000;

	/**
	 * Styles for timeToString.
	 */
	public static final int eTimeString1  = 1;
	public static final int eTimeString2  = 2;

	/**
	 * Ids for getLoadingImage; there 7 gives null, and 0 or any other unlisted id falls back to
	 * placeholder 1.
	 */
	public static final int eImgPlaceHolder_None = 0;
	public static final int eImgPlaceHolder_1 = 1;
	public static final int eImgPlaceHolder_2 = 2;
	public static final int eImgPlaceHolder_3 = 3;
	public static final int eImgPlaceHolder_4 = 4;
	public static final int eImgPlaceHolder_5 = 5;
	public static final int eImgPlaceHolder_6 = 6;
	public static final int eImgPlaceHolder_7 = 7;
	public static final int eImgPlaceHolder_8 = 8;
	public static final int eImgPlaceHolder_9 = 9;
	public static final int eImgPlaceHolder_10 = 10;
	public static final int eImgPlaceHolder_11 = 11;

	/**
	 * The display metrics are the instance fields init() has just set; the engine reads them from
	 * there, so nothing more is kept.
	 */
	public static synchronized int init(Context context,
			int densityDpi, int displayWidth, int displayHeight) {
		return 0;
	}

	/**
	 * URL set chosen by initUrl: link base (a query string is appended to it), home page and
	 * video error page.
	 */
	public static String urlLink;
	public static String urlHome;
	public static String urlVideoError;

	/**
	 * Filled by init() from the display metrics; getScaleImg and the ratios set in onCreate read
	 * them.
	 */
	public int densityDpi;
	public int displayWidth;
	public int displayHeight;
	public int jniCount;

	private int fontTabPos;
	/**
	 * Multipliers from design units to pixels, all set to displayWidth / 320 in onCreate; e.g. a
	 * 720 px wide screen gives 2.25.
	 */
	private float ratioSize;
	private float ratioMarge;
	private float ratioBord;
	private float ratioFont;

	/**
	 * Next view id for devices below API 17, starting at 100 from onCreate.
	 */
	private int idView;

	/**
	 * Page counters logged by the pageCount methods; adds minus destroys, or minus finalizes,
	 * gives the pages not yet destroyed or finalized.
	 */
	public int pageNbAdd = 0;
	public int pageNbDestroy = 0;
	public int pageNbFinalize = 0;

	/**
	 * Bitmaps decoded once in loadDataM6V2 and handed out by reference; checkRecycleImg compares
	 * against each of them.
	 */
	public Bitmap imgPictoComment;
	public Bitmap imgAvatar;
	public Bitmap imgBackground1;
	public Bitmap imgPlaceHolder1;
	public Bitmap imgPlaceHolder2;
	public Bitmap imgPlaceHolder3;
	public Bitmap imgPlaceHolder4;
	public Bitmap imgPlaceHolder5;
	public Bitmap imgPlaceHolder6;
	public Bitmap imgPlaceHolder8;
	public Bitmap imgPlaceHolder9;
	public Bitmap imgPlaceHolder10;
	public Bitmap imgPlaceHolder11;
	
	/**
	 * On API 17 and above the platform id is offset by 100, so results start at 101; below that
	 * idView is returned and then advanced, giving 100, 101 and so on.
	 */
	public static int generateViewId() {
		int id;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			id = View.generateViewId() + 100;
		} else {
			PXNavParam tt = PXNavParam.getInstance();
			id = tt.idView;
			tt.idView++;
		}

		return id;
	}

	/**
	 * True when img is none of the shared bitmap fields, compared by reference, so a true result
	 * means recycling it cannot hit a shared bitmap.
	 */
	public static boolean checkRecycleImg(Bitmap img) {
		return ((img != PXNavParam.getInstance().imgPictoComment) && 
                (img != PXNavParam.getInstance().imgAvatar) &&
                (img != PXNavParam.getInstance().imgBackground1) && 
                (img != PXNavParam.getInstance().imgPlaceHolder1) && 
                (img != PXNavParam.getInstance().imgPlaceHolder2) && 
                (img != PXNavParam.getInstance().imgPlaceHolder3) && 
                (img != PXNavParam.getInstance().imgPlaceHolder4) && 
                (img != PXNavParam.getInstance().imgPlaceHolder5) && 
                (img != PXNavParam.getInstance().imgPlaceHolder6) && 
                (img != PXNavParam.getInstance().imgPlaceHolder8) &&
                (img != PXNavParam.getInstance().imgPlaceHolder9) && 
                (img != PXNavParam.getInstance().imgPlaceHolder10) && 
                (img != PXNavParam.getInstance().imgPlaceHolder11));
	}

	/**
	 * @return the instance
	 */
	public static PXNavParam getInstance() {
		return instance;
	}

	/**
	 * Id 1 returns the shared background already decoded, so that result must not be recycled;
	 * other ids scan imgTab and decode a fresh bitmap the caller owns. An id absent from the table
	 * reaches a null slot, whose NullPointerException from t.id is caught, and null is returned.
	 */
	public static Bitmap getImgWithId(int idx) {
		Resources mRes = PXNavParam.getInstance().getApplicationContext()
				.getResources();
		Bitmap plop = null;
		try {
			if (idx == eImgBgid_start + 1) {
				plop = PXNavParam.getInstance().imgBackground1;
			} else {
				for (PXNavParamImg t : imgTab) {
					if (t.id == idx) {
						plop = BitmapFactory.decodeResource(mRes, t.res);
						break;
					}
				}
			}
		} catch (NullPointerException npe) {
		}
		return plop;
	}

	public static Bitmap getBGImWithId(int idx) {
		return getImgWithId(eImgBgid_start + idx);
	}

	public static Bitmap getIconeWithId(int idx) {
		return getImgWithId(eImgIcid_start + idx);
	}

	/**
	 * The decoded shadow is scaled by getScaleBitmap, which recycles the decoded copy; an unknown
	 * id gives null, which getScaleBitmap passes through.
	 */
	public static Bitmap getOmbreWithId(int idx) {
		return getScaleBitmap(getImgWithId(eImgOmid_start + idx));
	}

	/**
	 * Returns a shared placeholder, so the result must not be recycled.
	 */
	public static Bitmap getLoadingImage(int id) {
		Bitmap bmp;
		switch (id) {
		case eImgPlaceHolder_1:
			bmp = PXNavParam.getInstance().imgPlaceHolder1;
			break;
		case eImgPlaceHolder_2:
			bmp = PXNavParam.getInstance().imgPlaceHolder2;
			break;
		case eImgPlaceHolder_3:
			bmp = PXNavParam.getInstance().imgPlaceHolder3;
			break;
		case eImgPlaceHolder_4:
			bmp = PXNavParam.getInstance().imgPlaceHolder4;
			break;
		case eImgPlaceHolder_5:
			bmp = PXNavParam.getInstance().imgPlaceHolder5;
			break;
		case eImgPlaceHolder_6:
			bmp = PXNavParam.getInstance().imgPlaceHolder6;
			break;
		case eImgPlaceHolder_7:
			bmp = null;
			break;
		case eImgPlaceHolder_8:
			bmp = PXNavParam.getInstance().imgPlaceHolder8;
			break;
		case eImgPlaceHolder_9:
			bmp = PXNavParam.getInstance().imgPlaceHolder9;
			break;
		case eImgPlaceHolder_10:
			bmp = PXNavParam.getInstance().imgPlaceHolder10;
			break;
		case eImgPlaceHolder_11:
			bmp = PXNavParam.getInstance().imgPlaceHolder11;
			break;
		default:
			bmp = PXNavParam.getInstance().imgPlaceHolder1;
			break;
		}
		return bmp;
	}

	/**
	 * Walks up the parents, not testing v itself, and returns the nearest PXNavPage ancestor;
	 * gives null once a parent is null or is not a View.
	 */
	public static PXNavPage getPage(View v) {
		PXNavPage p = null;
		ViewParent vp = v.getParent();
		if (vp instanceof PXNavPage) {
			p = (PXNavPage) vp;
		} else if (vp instanceof View) {
			p = getPage((View) vp);
		}
		return p;
	}

	/**
	 * Design units to pixels, truncated toward zero; e.g. 40 at a ratio of 2.25 gives 90, and 15
	 * gives 33.
	 */
	public static int getScaleSize(int pos) {
		return (int) ((float) (pos) * getInstance().ratioSize);
	}

	/**
	 * Same truncation as getScaleSize, using ratioMarge; onCreate sets all ratios equal, so these
	 * currently give the same pixels.
	 */
	public static int getScaleMarge(int pos) {
		return (int) ((float) (pos) * getInstance().ratioMarge);
	}

	public static int getScaleBord(int pos) {
		return (int) ((float) (pos) * getInstance().ratioBord);
	}

	/**
	 * No truncation here: 15 at 2.25 gives 33.75.
	 */
	public static float getScaleSizeFloat(float pos) {
		return (pos * getInstance().ratioSize);
	}

	/**
	 * Multiplies by ratioFont, then truncates to a whole number before returning it as a float: 15
	 * at 2.25 gives 33.0, not 33.75.
	 */
	public static float getScaleFont(float pos) {
		return (int) (pos * getInstance().ratioFont);
	}

	/**
	 * Scales by half the screen width in inches: 720 px at 320 dpi is 2.25 inches, giving 1.125,
	 * so 100 becomes 112.
	 */
	public static int getScaleImg(int pos) {
		return (int) (((float) getInstance().displayWidth / (float) (getInstance().densityDpi * 2)) * (float) (pos));
	}

	/**
	 * Uses ratioSize divided by nb instead: ratioSize 2.25 and nb 2 give 1.125, so 100 becomes
	 * 112.
	 */
	public static int getScaleImg(int pos, int nb) {
		return (int) ((getInstance().ratioSize / (float) (nb)) * (float) (pos));
	}

	public static RelativeLayout.LayoutParams setFrame(Rect fr1) {
		return setFrame(fr1, false);
	}

	/**
	 * With scale set, only top and left are scaled, in place in the caller's Rect; width and
	 * height are then taken from the scaled left and top to the unscaled right and bottom.
	 */
	public static RelativeLayout.LayoutParams setFrame(Rect fr1, boolean scale) {
		RelativeLayout.LayoutParams param;
		if (scale) {
			fr1.top = PXNavParam.getScaleSize(fr1.top);
			fr1.left = PXNavParam.getScaleSize(fr1.left);
		}
		param = new RelativeLayout.LayoutParams(fr1.width(), fr1.height());
		param.leftMargin = fr1.left;
		param.topMargin = fr1.top;
		return param;
	}

	/**
	 * Pixels needed for widthInMm, dpi / 25.4 times the millimetres, divided by the image width;
	 * e.g. 254 dpi and 20 mm need 200 px, so a 100 px image gets 2.0. The density comes from
	 * PXAppParam, not from this class's densityDpi.
	 */
	public static float getScaleRatioMm(int imgWidth, int widthInMm) {
		return ( PXAppParam.getInstance().densityDPI / 25.4f * (float) (widthInMm) / (float) (imgWidth));
	}

	/**
	 * Both sides get the same ratio, keeping the aspect, with filtering. The source is recycled
	 * whenever a different bitmap comes back, so bmp1 must not be used after the call; null gives
	 * null.
	 */
	public static Bitmap getScaleBitmapMm(Bitmap bmp1, int widthInMm) {
		Bitmap out;
		if (bmp1 == null) {
			out = null;
		} else {
			float ratio1 = getScaleRatioMm(bmp1.getWidth(), widthInMm);
			out = Bitmap.createScaledBitmap(bmp1,
					(int) (bmp1.getWidth() * ratio1),
					(int) (bmp1.getHeight() * ratio1), true);
			if (out != bmp1)
				bmp1.recycle();
		}
		return (out);
	}

	public static Bitmap getScaleBitmap(Bitmap bmp) {
		return getScaleBitmap(bmp, 0);
	}

	/**
	 * nb above 0 scales by ratioSize / nb, otherwise by the screen-inch factor of
	 * getScaleImg(int); the resize is unfiltered. The input is recycled when a different bitmap is
	 * returned, so shared bitmaps must not be passed in.
	 */
	public static Bitmap getScaleBitmap(Bitmap bmp, int nb) {
		Bitmap out = null;
		if (bmp == null) {
		} else {

			int tWidth, tHeight;
			if (nb > 0) {
				tWidth = PXNavParam.getScaleImg(bmp.getWidth(), nb);
				tHeight = PXNavParam.getScaleImg(bmp.getHeight(), nb);
			} else {
				tWidth = PXNavParam.getScaleImg(bmp.getWidth());
				tHeight = PXNavParam.getScaleImg(bmp.getHeight());
			}
			out = Bitmap.createScaledBitmap(bmp, tWidth, tHeight, false);
			if (out != bmp)
				bmp.recycle();
		}
		return (out);
	}

	/**
	 * Decodes the resource and scales it; only the scaled copy survives.
	 */
	public static Bitmap getScaleResBitmap(int resId) {
		Resources mRes = PXNavParam.getInstance().getApplicationContext()
				.getResources();
		Bitmap tt0 = BitmapFactory.decodeResource(mRes, resId);
		return (getScaleBitmap(tt0));
	}

	/**
	 * Decodes the resource, then scales it to widthInMm millimetres wide.
	 */
	public static Bitmap getScaleResBitmapMm(int resId, int widthInMm) {
		Resources mRes = PXNavParam.getInstance().getApplicationContext()
				.getResources();
		Bitmap tt0 = BitmapFactory.decodeResource(mRes, resId);
		return (getScaleBitmapMm(tt0, widthInMm));
	}

	/**
	 * Decodes the resource on every call; the top-left corner is scaled with getScaleSize, while
	 * the drawn size is the bitmap's own size scaled with getScaleImg.
	 */
	public static void drawResBitmap(Canvas cvs, int resId, int x, int y) {
		Resources mRes = PXNavParam.getInstance().getApplicationContext()
				.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(mRes, resId);
		Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect dst = new Rect(PXNavParam.getScaleSize(x),
				PXNavParam.getScaleSize(y), PXNavParam.getScaleSize(x)
						+ PXNavParam.getScaleImg(bmp.getWidth()),
				PXNavParam.getScaleSize(y)
						+ PXNavParam.getScaleImg(bmp.getHeight()));
		cvs.drawBitmap(bmp, src, dst, null);
	}

	/**
	 * Here the drawn size is dx by dy design units, scaled with getScaleSize like the corner, so
	 * the image is stretched to fit that box.
	 */
	public static void drawResBitmap(Canvas cvs, int resId, int x, int y,
			int dx, int dy) {
		Resources mRes = PXNavParam.getInstance().getApplicationContext()
				.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(mRes, resId);
		Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect dst = new Rect(PXNavParam.getScaleSize(x),
				PXNavParam.getScaleSize(y), PXNavParam.getScaleSize(x)
						+ PXNavParam.getScaleSize(dx),
				PXNavParam.getScaleSize(y) + PXNavParam.getScaleSize(dy));
		cvs.drawBitmap(bmp, src, dst, null);
	}

	/**
	 * The PXALIAS encoding of this project: the msisdn's UTF-8 bytes in URL-safe Base64 without
	 * padding ("" for no msisdn, which leaves the header out).
	 */
	public static synchronized String msisdnChiffre(String inText) {
		if (inText == null || inText.length() == 0)
			return "";
		return android.util.Base64.encodeToString(inText.getBytes(java.nio.charset.StandardCharsets.UTF_8),
				android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
	}

	/**
	 * time in seconds since the epoch; eTimeString1 gives the date and hour, eTimeString2 the hour
	 * only.
	 */
	public static synchronized String timeToString(int style, int time) {
		// Any style other than eTimeString2 gives date and time; a new formatter with the French
		// locale is built on each call, so no formatter state is shared.
		String fmt = (style == eTimeString2) ? "HH:mm" : "dd/MM/yyyy HH:mm";
		// 1000L widens to long before multiplying; in int, 1,000,000,000 seconds times 1000 would
		// overflow.
		return new java.text.SimpleDateFormat(fmt, java.util.Locale.FRANCE).format(new java.util.Date(time * 1000L));
	}

	/**
	 * Adds the session token (the encoded msisdn) as the TK parameter.
	 */
	public static synchronized String appendTK(String inText) {
		// Joins with '&', so inText must already hold a query part; msisdnChiffre here is the
		// field of PXAppParam's instance, not this class's method.
		return inText + "&TK=" + PXAppParam.getInstance().msisdnChiffre;
	}

	/**
	 * Counts wrapped lines at the given width and multiplies by the height of "Py", which covers
	 * ascent and descent; no line spacing is added. For example 3 lines at 20 px give 60. The loop
	 * stops at length - 1, so a string of 0 or 1 characters gives 0. A width narrower than a glyph
	 * still takes one character per line.
	 */
	public static int getTextHeight(String strText, int width, float size,
			Typeface font) {
		int iLine = 0, iToken = 0;
		Rect bounds = new Rect();
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTextSize(size);
		textPaint.setTypeface(font);
		int l = strText.length();
		while (iToken < l - 1) {
			iToken += Math.max(1, textPaint.breakText(strText, iToken, l, true, width,
					null));
			iLine++;
		}
		textPaint.getTextBounds("Py", 0, "Py".length(), bounds);
		return (int) Math.floor(bounds.height() * iLine);
	}

	/**
	 * Needs the instance set first, which onCreate does before calling it. It stores the display
	 * metrics and passes them on to init(Context, int, int, int).
	 */
	public static void init() {
		final DisplayMetrics dm = PXNavParam.getInstance().getResources()
				.getDisplayMetrics();
		PXNavParam.getInstance().displayWidth = dm.widthPixels;
		PXNavParam.getInstance().displayHeight = dm.heightPixels;
		PXNavParam.getInstance().densityDpi = dm.densityDpi;

		PXNavParam.init(PXNavParam.getInstance(),
				PXNavParam.getInstance().densityDpi,
				PXNavParam.getInstance().displayWidth,
				PXNavParam.getInstance().displayHeight);
	}
	
	/**
	 * Chooses the URL set: the subscriber pages, or the prospect pages when the last flag is set
	 * (the splash passes it for prospects).
	 */
	public static synchronized int initUrl(Context context, boolean jniEvent, boolean isTablet, boolean isProspect) {
		// Every URL is rebuilt from urlLink, so each call replaces all three; the result is always
		// 0.
		urlLink = "http://pages.splash.example/m6_appli2.cgi?";
		urlHome = urlLink + (isProspect ? "PG_APP_PRO&p=0" : "PG_ACC");
		urlVideoError = urlLink + "PG_ERRVIDEO";
		return 0;
	}
	
	/**
	 * Counts every descendant but not the view itself: a group with two children, one of them
	 * holding three leaves, gives 2 + 3 = 5; a view that is not a group gives 0.
	 */
	public static int totalChildCount(View view) {
	    int count = 0;

	    if (view instanceof ViewGroup) {
	        ViewGroup parent = (ViewGroup) view;

	        int children_count = 0;
	        for (int i = 0; i < parent.getChildCount(); i++) {
	            children_count += totalChildCount(parent.getChildAt(i));
	        }

	        count += (parent.getChildCount() + children_count);
	    }
	    
	    return count;
	}

	/**
	 * Depth-first in child order; returns the first PXNavLst with tri_nb above 0. A PXNavLst that
	 * fails the test is not searched inside.
	 */
	public static PXNavLst findListTri(ViewGroup view) {
		ViewGroup vg;
		PXNavLst tt = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof PXNavLst) {
				tt = (PXNavLst) view.getChildAt(i);
				if (tt.tri_nb > 0)
					break;
				// Cleared so a list that failed the test is not returned when the loop ends
				// without a match.
				tt = null;
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				vg = (ViewGroup) view.getChildAt(i);
				tt = findListTri(vg);
				if (tt != null)
					break;
			}
		}
		return tt;
	}

	/**
	 * Same search as findListTri, matching a list whose u equals uniq.
	 */
	public static PXNavLst findListByUniq(ViewGroup view, String uniq) {
		ViewGroup vg;
		PXNavLst tt = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof PXNavLst) {
				tt = (PXNavLst) view.getChildAt(i);
				if (tt.u.compareTo(uniq) == 0)
					break;
				tt = null;
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				vg = (ViewGroup) view.getChildAt(i);
				tt = findListByUniq(vg, uniq);
				if (tt != null)
					break;
			}
		}
		return tt;
	}

	/**
	 * Same search, matching a list with a non-empty pgNext.
	 */
	public static PXNavLst findListInfinie(ViewGroup view) {
		ViewGroup vg;
		PXNavLst tt = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof PXNavLst) {
				tt = (PXNavLst) view.getChildAt(i);
				if (tt.pgNext != null && tt.pgNext.length() > 0)
					break;
				tt = null;
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				vg = (ViewGroup) view.getChildAt(i);
				tt = findListInfinie(vg);
				if (tt != null)
					break;
			}
		}
		return tt;
	}

	/**
	 * Returns the first PXNavWebView in depth-first child order, without looking inside it.
	 */
	public static PXNavWebView findWebview(ViewGroup view) {
		ViewGroup vg;
		PXNavWebView tt = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof PXNavWebView) {
				tt = (PXNavWebView) view.getChildAt(i);
				break;
			} else if (view.getChildAt(i) instanceof ViewGroup) {
				vg = (ViewGroup) view.getChildAt(i);
				tt = findWebview(vg);
				if (tt != null)
					break;
			}
		}
		return tt;
	}

	/**
	 * Loads file from the assets "fonts" folder.
	 */
	public Typeface getCustomFont(String file) {
		return Typeface.createFromAsset(getAssets(),
				"fonts/" + file);
	}

	/**
	 * Unlike setFrame with scale, all four edges are scaled into a new Rect and fr1 is left as is;
	 * e.g. (10, 20, 110, 70) at 2.25 gives (22, 45, 247, 157), a 225 by 112 frame.
	 */
	public static RelativeLayout.LayoutParams setScaleFrame(Rect fr1) {
		Rect rt = new Rect();
		rt.left = PXNavParam.getScaleSize(fr1.left);
		rt.top = PXNavParam.getScaleSize(fr1.top);
		rt.right = PXNavParam.getScaleSize(fr1.right);
		rt.bottom = PXNavParam.getScaleSize(fr1.bottom);
		return setFrame(rt);
	}

	/**
	 * Returns the cached typeface for the same name and style; the scan ends at the first null
	 * slot, whose NullPointerException is caught. On a miss, a name containing "ttf" is loaded
	 * from assets with style ignored, and any other name is created as a family with style. The
	 * result goes in at fontTabPos, so one file asked for in two styles takes two of the 100
	 * slots. A null file gives null and caches nothing.
	 */
	public Typeface getTypeFace(String file, int style) {
		if (file == null)
			return null;
		try {
			for (PXNavParamFont t : fontTab) {
				if ((t.name.compareTo(file) == 0) && (t.style == style)) {
					return t.typeface;
				}
			}
		} catch (NullPointerException npe) {
		}
		Typeface typeFace;
		if (file.contains("ttf")) {
			typeFace = getCustomFont(file);
		} else {
			typeFace = Typeface.create(file, style);
		}
		fontTab[fontTabPos++] = new PXNavParamFont(this, file, style, typeFace);
		return fontTab[fontTabPos - 1].typeface;
	}

	/**
	 * Ids 1, 2 and 3 each align the view to the parent's top; other ids add no rule.
	 */
	public static void setLoadingDisplayMode(int idx,
			RelativeLayout.LayoutParams param) {
		switch (idx) {
		case 1:
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case 2:
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case 3:
			param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		}
	}

	/**
	 * The frame is used as given, unscaled, while the size is scaled with getScaleFont and set in
	 * pixels, so the system applies no sp scaling on top.
	 */
	public static void configTexte(int idd, Rect fr1, TextView lbl, String text, 
			Typeface font, float size, int color_int) {
		lbl.setLayoutParams(PXNavParam.setFrame(fr1));
		lbl.setTypeface(font);
		lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX,PXNavParam.getScaleFont(size));
		lbl.setTextColor(color_int);
		lbl.setText(text);
		lbl.setId(idd);	
	}
	
	/**
	 * Any unlisted value, 0 included, gives TYPE_CLASS_PHONE. 1 and 5 both give TYPE_CLASS_NUMBER.
	 */
	public static int getFMT(int dt) {
		int input_type = InputType.TYPE_CLASS_PHONE;
		switch (dt) {
		case 1:
			input_type = InputType.TYPE_CLASS_NUMBER;
			break;
		case 2:
			input_type = InputType.TYPE_CLASS_TEXT;
			break;
		case 3:
			input_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
			break;
		case 4:
			input_type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case 5:
			input_type = InputType.TYPE_CLASS_NUMBER;
			break;
		}
		return input_type;
	}	
	
	/**
	 * Each pass takes child 0, since the pass before removed it, and nb is read once up front.
	 * LinearLayouts are emptied recursively; the listed PXNav containers get their own destroy()
	 * instead of recursion; other groups recurse. Each child is then removed, and the final
	 * removeAllViews clears anything still left.
	 */
	public static void destroyAllViews(ViewGroup view) {		
		int nb = view.getChildCount();
		for (int i = 0; i < nb; i++) {
			View tt = view.getChildAt(0);
			if (tt instanceof LinearLayout) {
				ViewGroup vg1 = (ViewGroup) tt;
				PXNavParam.destroyAllViews(vg1);
				view.removeView(tt);
			} else if (tt instanceof ViewGroup) {
				if (tt instanceof PXNavView) {
					((PXNavView) tt).destroy();
				} else if (tt instanceof PXNavBandeau) {
					((PXNavBandeau) tt).destroy();
				} else if (tt instanceof PXNavContent) {
					((PXNavContent) tt).destroy();
				} else if (tt instanceof PXNavFooterScroll) {
					((PXNavFooterScroll) tt).destroy();
				} else if (tt instanceof ViewGroup) {
					ViewGroup vg1 = (ViewGroup) tt;
					PXNavParam.destroyAllViews(vg1);
				}
				view.removeView(tt);
			} else {
				view.removeView(tt);
			}
		}
		view.removeAllViews();
	}

	/**
	 * Each counter logs adds minus destroys and adds minus finalizes; e.g. 5 added, 3 destroyed
	 * and 2 finalized logs "005-003=002 005-002=003".
	 */
	public void pageCountFinalize() {
		pageNbFinalize++;
		LOG.d("PXNAV",
				"COUNT page Finz %03d-%03d=%03d %03d-%03d=%03d",
				pageNbAdd, pageNbDestroy, pageNbAdd - pageNbDestroy,
				pageNbAdd, pageNbFinalize, pageNbAdd - pageNbFinalize);
	}

	public void pageCountDestroy() {
		pageNbDestroy++;
		LOG.d("PXNAV",
				"COUNT page Dest %03d-%03d=%03d %03d-%03d=%03d",
				pageNbAdd, pageNbDestroy, pageNbAdd - pageNbDestroy,
				pageNbAdd, pageNbFinalize, pageNbAdd - pageNbFinalize);
	}

	public void pageCountAdd() {
		pageNbAdd++;
		LOG.d("PXNAV",
				"COUNT page Add  %03d-%03d=%03d %03d-%03d=%03d",
				pageNbAdd, pageNbDestroy, pageNbAdd - pageNbDestroy,
				pageNbAdd, pageNbFinalize, pageNbAdd - pageNbFinalize);
	}

	/**
	 * Fills slots 0 to 94 of 200; slot order is not id order, and the first entry of each range
	 * has resource 0. The remaining slots stay null, which ends any getImgWithId scan.
	 */
	private void initImgTab()
	{
		imgTab = new PXNavParamImg[200];
		imgTab[0] = new PXNavParamImg(this, eImgBgid_start + 0, 0);
		imgTab[1] = new PXNavParamImg(this, eImgBgid_start + 1,
				R.mipmap.bg_01_accueil);
		imgTab[2] = new PXNavParamImg(this, eImgBgid_start + 2,
				R.mipmap.bg_02_m6);
		imgTab[3] = new PXNavParamImg(this, eImgBgid_start + 3,
				R.mipmap.bg_03_w9);
		imgTab[4] = new PXNavParamImg(this, eImgBgid_start + 4,
				R.mipmap.bg_04_pro);
		imgTab[5] = new PXNavParamImg(this, eImgBgid_start + 5,
				R.mipmap.bg_05_pro);
		imgTab[6] = new PXNavParamImg(this, eImgBgid_start + 6,
				R.mipmap.bg_06_header_pro);
		imgTab[7] = new PXNavParamImg(this, eImgBgid_start + 7,
				R.mipmap.bg_07_footer_pro);
		imgTab[8] = new PXNavParamImg(this, eImgBgid_start + 8,
				R.mipmap.bg_08_sts_pro);
		imgTab[9] = new PXNavParamImg(this, eImgBgid_start + 9,
				R.mipmap.bg_09_m6bdreplay);
		imgTab[10] = new PXNavParamImg(this, eImgBgid_start + 10,
				R.mipmap.bg_10_w9bdreplay);
		imgTab[11] = new PXNavParamImg(this, eImgBgid_start + 11,
				R.mipmap.bg_11_6t);
		imgTab[12] = new PXNavParamImg(this, eImgBgid_start + 12,
				R.mipmap.bg_12_6tbdreplay);
		imgTab[13] = new PXNavParamImg(this, eImgBgid_start + 13,
				R.mipmap.splash);

		imgTab[14] = new PXNavParamImg(this, eImgIcid_start + 0, 0);
		imgTab[15] = new PXNavParamImg(this, eImgIcid_start + 1,
				R.mipmap.icid_01);
		imgTab[16] = new PXNavParamImg(this, eImgIcid_start + 2,
				R.mipmap.icid_02);
		imgTab[17] = new PXNavParamImg(this, eImgIcid_start + 3,
				R.mipmap.icid_03);
		imgTab[18] = new PXNavParamImg(this, eImgIcid_start + 4,
				R.mipmap.icid_04);
		imgTab[19] = new PXNavParamImg(this, eImgIcid_start + 5,
				R.mipmap.icid_05);
		imgTab[20] = new PXNavParamImg(this, eImgIcid_start + 6,
				R.mipmap.icid_06);
		imgTab[21] = new PXNavParamImg(this, eImgIcid_start + 7,
				R.mipmap.icid_07);
		imgTab[22] = new PXNavParamImg(this, eImgIcid_start + 8,
				R.mipmap.icid_08);
		imgTab[23] = new PXNavParamImg(this, eImgIcid_start + 9,
				R.mipmap.icid_09);
		imgTab[24] = new PXNavParamImg(this, eImgIcid_start + 10,
				R.mipmap.icid_10);
		imgTab[25] = new PXNavParamImg(this, eImgIcid_start + 11,
				R.mipmap.icid_11);
		imgTab[26] = new PXNavParamImg(this, eImgIcid_start + 12,
				R.mipmap.icid_12);
		imgTab[27] = new PXNavParamImg(this, eImgIcid_start + 13,
				R.mipmap.icid_13);
		imgTab[28] = new PXNavParamImg(this, eImgIcid_start + 14,
				R.mipmap.icid_14);
		imgTab[29] = new PXNavParamImg(this, eImgIcid_start + 15,
				R.mipmap.icid_15);
		imgTab[30] = new PXNavParamImg(this, eImgIcid_start + 16,
				R.mipmap.icid_16);
		imgTab[31] = new PXNavParamImg(this, eImgIcid_start + 17,
				R.mipmap.icid_17);
		imgTab[32] = new PXNavParamImg(this, eImgIcid_start + 18,
				R.mipmap.icid_18);
		imgTab[33] = new PXNavParamImg(this, eImgIcid_start + 19,
				R.mipmap.icid_19);

		imgTab[34] = new PXNavParamImg(this, eImgIcid_start + 20,
				R.mipmap.icid_20);
		imgTab[35] = new PXNavParamImg(this, eImgIcid_start + 21,
				R.mipmap.icid_21);
		imgTab[36] = new PXNavParamImg(this, eImgIcid_start + 22,
				R.mipmap.icid_22);
		imgTab[37] = new PXNavParamImg(this, eImgIcid_start + 23,
				R.mipmap.icid_23);
		imgTab[38] = new PXNavParamImg(this, eImgIcid_start + 24,
				R.mipmap.icid_24);
		imgTab[39] = new PXNavParamImg(this, eImgIcid_start + 25,
				R.mipmap.icid_25);
		imgTab[40] = new PXNavParamImg(this, eImgIcid_start + 26,
				R.mipmap.icid_26);
		imgTab[41] = new PXNavParamImg(this, eImgIcid_start + 27,
				R.mipmap.icid_27);
		imgTab[42] = new PXNavParamImg(this, eImgIcid_start + 28,
				R.mipmap.icid_28);
		imgTab[43] = new PXNavParamImg(this, eImgIcid_start + 29,
				R.mipmap.icid_29);
		imgTab[44] = new PXNavParamImg(this, eImgIcid_start + 30,
				R.mipmap.icid_30);
		imgTab[45] = new PXNavParamImg(this, eImgIcid_start + 31,
				R.mipmap.icid_31);
		imgTab[46] = new PXNavParamImg(this, eImgIcid_start + 32,
				R.mipmap.icid_32);
		imgTab[47] = new PXNavParamImg(this, eImgIcid_start + 33,
				R.mipmap.icid_33);
		imgTab[48] = new PXNavParamImg(this, eImgIcid_start + 34,
				R.mipmap.icid_34);
		imgTab[49] = new PXNavParamImg(this, eImgIcid_start + 35,
				R.mipmap.icid_35);
		imgTab[50] = new PXNavParamImg(this, eImgIcid_start + 36,
				R.mipmap.icid_36);
		imgTab[51] = new PXNavParamImg(this, eImgIcid_start + 37,
				R.mipmap.icid_37);
		imgTab[52] = new PXNavParamImg(this, eImgIcid_start + 38,
				R.mipmap.icid_38);
		imgTab[53] = new PXNavParamImg(this, eImgIcid_start + 39,
				R.mipmap.icid_39);
		imgTab[54] = new PXNavParamImg(this, eImgIcid_start + 40,
				R.mipmap.icid_40);
		imgTab[55] = new PXNavParamImg(this, eImgIcid_start + 41,
				R.mipmap.icid_41);
		imgTab[56] = new PXNavParamImg(this, eImgIcid_start + 42,
				R.mipmap.icid_42);
		imgTab[57] = new PXNavParamImg(this, eImgIcid_start + 43,
				R.mipmap.icid_43);
		imgTab[58] = new PXNavParamImg(this, eImgIcid_start + 44,
				R.mipmap.icid_44);
		imgTab[59] = new PXNavParamImg(this, eImgIcid_start + 45,
				R.mipmap.icid_45);
		imgTab[60] = new PXNavParamImg(this, eImgIcid_start + 46,
				R.mipmap.icid_46);
		imgTab[61] = new PXNavParamImg(this, eImgIcid_start + 47,
				R.mipmap.icid_47);
		imgTab[62] = new PXNavParamImg(this, eImgIcid_start + 48,
				R.mipmap.icid_48);
		imgTab[63] = new PXNavParamImg(this, eImgIcid_start + 49,
				R.mipmap.icid_49);
		imgTab[64] = new PXNavParamImg(this, eImgIcid_start + 50,
				R.mipmap.icid_50);
		imgTab[65] = new PXNavParamImg(this, eImgIcid_start + 51,
				R.mipmap.icid_51);
		imgTab[66] = new PXNavParamImg(this, eImgIcid_start + 52,
				R.mipmap.icid_52);
		imgTab[67] = new PXNavParamImg(this, eImgIcid_start + 53,
				R.mipmap.icid_53);
		imgTab[68] = new PXNavParamImg(this, eImgIcid_start + 54,
				R.mipmap.icid_54);
		imgTab[69] = new PXNavParamImg(this, eImgIcid_start + 55,
				R.mipmap.icid_55);
		imgTab[70] = new PXNavParamImg(this, eImgIcid_start + 56,
				R.mipmap.icid_56);
		imgTab[71] = new PXNavParamImg(this, eImgIcid_start + 57,
				R.mipmap.icid_57);
		imgTab[72] = new PXNavParamImg(this, eImgIcid_start + 58,
				R.mipmap.icid_58);
		imgTab[73] = new PXNavParamImg(this, eImgIcid_start + 59,
				R.mipmap.icid_59);
		imgTab[74] = new PXNavParamImg(this, eImgIcid_start + 60,
				R.mipmap.icid_60);
		imgTab[75] = new PXNavParamImg(this, eImgIcid_start + 61,
				R.mipmap.icid_61);
		imgTab[76] = new PXNavParamImg(this, eImgIcid_start + 62,
				R.mipmap.icid_62);
		imgTab[77] = new PXNavParamImg(this, eImgIcid_start + 63,
				R.mipmap.icid_63);
		imgTab[78] = new PXNavParamImg(this, eImgIcid_start + 64,
				R.mipmap.icid_64);
		imgTab[79] = new PXNavParamImg(this, eImgIcid_start + 65,
				R.mipmap.icid_65);
		imgTab[80] = new PXNavParamImg(this, eImgIcid_start + 66,
				R.mipmap.icid_66);
		imgTab[81] = new PXNavParamImg(this, eImgIcid_start + 67,
				R.mipmap.icid_67);
		imgTab[82] = new PXNavParamImg(this, eImgIcid_start + 68,
				R.mipmap.icid_68);
		imgTab[83] = new PXNavParamImg(this, eImgIcid_start + 69,
				R.mipmap.icid_69);
		imgTab[84] = new PXNavParamImg(this, eImgIcid_start + 70,
				R.mipmap.icid_70);
		imgTab[85] = new PXNavParamImg(this, eImgIcid_start + 71,
				R.mipmap.icid_71);

		imgTab[86] = new PXNavParamImg(this, eImgIcid_start + 72,
				R.mipmap.icid_72);
		imgTab[87] = new PXNavParamImg(this, eImgIcid_start + 73,
				R.mipmap.icid_73);
		imgTab[88] = new PXNavParamImg(this, eImgIcid_start + 74,
				R.mipmap.icid_74);
		imgTab[89] = new PXNavParamImg(this, eImgIcid_start + 75,
				R.mipmap.icid_75);

		imgTab[90] = new PXNavParamImg(this, eImgOmid_start + 0, 0);
		imgTab[91] = new PXNavParamImg(this, eImgOmid_start + 1,
				R.mipmap.ombre_01);

		imgTab[92] = new PXNavParamImg(this, eImgOmid_start + 2,
				R.mipmap.icid_74);
		imgTab[93] = new PXNavParamImg(this, eImgOmid_start + 3,
				R.mipmap.icid_74);
		imgTab[94] = new PXNavParamImg(this, eImgOmid_start + 4, R.mipmap.hl_ty_34_shadow); 		
	}
	
	
	/**
	 * Replaces the cache with 100 empty slots, dropping every cached typeface.
	 */
	public void initFontTab() {
		fontTab = new PXNavParamFont[100];
		fontTabPos = 0;
	}

	/**
	 * Must run after the ratios are set, since the avatar and the last two placeholders are sized
	 * with getScaleBitmap and getScaleSize. These bitmaps are kept for the life of the process and
	 * are the ones checkRecycleImg protects.
	 */
	private void loadDataM6V2() {
		Resources mRes = this.getResources();
		imgPictoComment = BitmapFactory.decodeResource(mRes, R.mipmap.hl_nbc);
		Bitmap tt0 = BitmapFactory.decodeResource(mRes,
				R.mipmap.hl_ty_25_avatar);
		// getScaleBitmap recycles tt0 once the scaled copy exists.
		imgAvatar = PXNavParam.getScaleBitmap(tt0);
		imgBackground1 = BitmapFactory
				.decodeResource(mRes, R.mipmap.bg_01_accueil);
		imgPlaceHolder1 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_1);
		imgPlaceHolder2 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_2);
        imgPlaceHolder3 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_3);
		imgPlaceHolder4 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_galerie);
		imgPlaceHolder5 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_hl_homme);
		imgPlaceHolder6 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_hl_femme);
		imgPlaceHolder8 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_hl_homme2);
		imgPlaceHolder9 = BitmapFactory.decodeResource(mRes,
				R.mipmap.loading_hl_femme2);
		// Placeholders 10 and 11 go through PXNavTools.getRoundedBitmap with 26 and 23 design
		// units, scaled to pixels.
		imgPlaceHolder10 = PXNavTools.getRoundedBitmap(
				BitmapFactory.decodeResource(mRes, R.mipmap.loading_hl_homme3),
				PXNavParam.getScaleSize(26));
		imgPlaceHolder11 = PXNavTools.getRoundedBitmap(
				BitmapFactory.decodeResource(mRes, R.mipmap.loading_hl_femme3),PXNavParam.getScaleSize(23));
	}

	/**
	 * Order matters: instance comes first because init() and every helper reach state through
	 * getInstance; init() fills the metrics the ratios need; the ratios must exist before
	 * loadDataM6V2 scales bitmaps. 320 design units span the screen width, so a 1080 px screen
	 * gives 3.375.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Starting id for generateViewId below API 17.
		idView = 100;
		PXNavParam.init();
		float ratio0 = this.displayWidth / 320.0f;
		ratioSize = ratio0;
		ratioMarge = ratio0;
		ratioBord = ratio0;
		ratioFont = ratio0;
		initImgTab();
		initFontTab();
		loadDataM6V2();
	}

	/**
	 * Drops both tables and the cached typeface references; the shared bitmaps are kept.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		if (imgTab != null)
			imgTab = null;
		if (fontTab != null) {
			for (int i = 0; i < fontTab.length; i++) {
				if (fontTab[i] != null) {
					fontTab[i].typeface = null;
				}
			}
			fontTab = null;
		}
	}
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

}
