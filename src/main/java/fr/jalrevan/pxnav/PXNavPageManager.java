/*
 * Runs page navigation for the app through one shared instance from getInstance. A page url goes
 * through setNextPage, which stacks the current page, shows a placeholder page with a transition
 * and calls loadAndBuildPage. That method builds from the page cache at once or asks PXNavHttp,
 * whose FinishDownload or errorDownload callback comes back here. replacePage then moves the built
 * content into the shown page and pageEnd finishes it, either at once or from transitionEnd.
 * buildState, inTransition, nextXmlByteArray, currentXmlUrl and backPage carry this state between
 * calls. init must run first, since it sets the activity and content view that the other methods
 * use.
 */
package fr.jalrevan.pxnav;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.jalrevan.pxnav.datas.PXNavBackPage;
import fr.jalrevan.pxnav.datas.PXNavLi;
import fr.jalrevan.pxnav.datas.PXNavParseVideoError;
import fr.jalrevan.pxnav.datas.PXNavTracking;
import fr.jalrevan.pxnav.datas.PXNavVideo;
import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.blocks.PXNavAlert;
import fr.jalrevan.pxnav.views.blocks.PXNavWebView;
import fr.jalrevan.pxnav.views.containers.PXNavLst;
import fr.jalrevan.pxnav.views.containers.PXNavPage;
import fr.jalrevan.pxnav.views.containers.PXNavPlan;
import fr.jalrevan.pxnav.views.containers.PXNavPlanCom;
import fr.jalrevan.pxnav.views.datas.PXNavUrlReq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PXNavPageManager implements Animation.AnimationListener, PXNavHttp.HttpDelegate
{
	/**
	 * Values of action: setBackPage and the plan closers set ACTION_BACK, and transitionEnd puts
	 * it back to ACTION_NONE.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_BACK = 1;
	public static final int ACTION_REFRESH = 2;
	
	/**
	 * setNextPage sets START and drops any navigation asked for while it holds; replacePage moves
	 * to RUN and errorDownload to ERROR, which let the next navigation through.
	 */
	public static final int BUILD_STATE_ERROR = -1; //erreur
	public static final int BUILD_STATE_NONE = 0;   //vide ou affichage de la page en cours
	public static final int BUILD_STATE_START = 1;  //started
	public static final int BUILD_STATE_RUN = 2;    //running
	
	/**
	 * Filled by cacheStats: the sizes are kilobytes (bytes / 1024, rounded down) and the two entry
	 * counts are kept as given.
	 */
	public int cache_disk_max;
	public int cache_disk_sz;
	public int cache_disk_free;
	public int cache_ram_max;
	public int cache_ram_sz;
	public int cache_entry_nb;
	public int cache_entry_nb_alloc;
	
	/**
	 * Hold results of logTimeStart, which always returns 0 here, and are passed to logTimeEnd,
	 * which does nothing.
	 */
	private long timePage;
	private long timeTotal;
	private long timeLocal;
	private long timeHttp;
	
	public int action;
	/**
	 * True from transitionStart until transitionEnd ends the transition; meanwhile FinishDownload
	 * parks the response instead of replacing the page.
	 */
	private boolean inTransition;
	/**
	 * A download that arrived during a transition; transitionEnd builds it and sets this back to
	 * null, and only the latest one is kept.
	 */
	private ByteArrayOutputStream nextXmlByteArray;
	/**
	 * Posts the delayed start of urlCacheHttp; each shown page replaces it after dropping its
	 * pending callbacks, and destroy clears it.
	 */
	private Handler pageHandler;
	private PXNavVideo video;
	
	private static PXNavPageManager instance = null;
	
	public RelativeLayout contentView = null;
	public PXNavPage currentPage = null;
	public PXNavPage previousPage;
	/**
	 * The stack entry being returned to; when its url equals currentXmlUrl, replacePage copies its
	 * saved scroll, footer and bd fields onto the page and then clears it.
	 */
	PXNavBackPage backPage = null;
	public int buildState = BUILD_STATE_NONE;
	public boolean animProspectDone = false;
	/**
	 * The url being loaded or shown; it is also the key for the page cache and the url pushed on
	 * the stack when leaving.
	 */
	public String currentXmlUrl = null;
	public String nextXmlUrl = null;
	/**
	 * Set by actionFurtif: the next replacePage throws away the page it was given and loads this
	 * url instead, without stacking.
	 */
	public String furtifXmlUrl = null;
	/**
	 * Set by actionFurtifPush: after the next page is shown, this url is made absolute, has its TK
	 * parameter removed and is loaded with stacking.
	 */
	public String furtifPushXmlUrl = null;
	public PXNavLi navLi;
	public PXNavLi navLiOld;
	byte[] postData = null;
	public byte[] imgPost;
	/**
	 * Raw bytes of the page being built; nulled once the build is over.
	 */
	byte[] data = null;
	public FragmentActivity activity = null;
	/**
	 * Counts failed page downloads for the life of this instance; from the second failure on,
	 * errorDownload shows the local erreur.xml.
	 */
	int nbPageError = 0;
	public int transitionGesture;
	public int idBd1 = 0;
	public int idBd2 = 0;
	public int offsetBd1 = 0;
	public int offsetBd2 = 0;
	/**
	 * Written into the placeholder page markup; setHdNb ignores new values while the shown page
	 * came from the cache.
	 */
	public int hdNb;
	/**
	 * Sort tab used when building pages and list extensions.
	 */
	public int triPos = 0;
	
	/**
	 * Makes the instance on first call; destroy sets it back to null, so the next call makes a new
	 * manager with an empty stack and empty caches.
	 */
	public static PXNavPageManager getInstance()
	{
		if (instance == null)
			instance = new PXNavPageManager();
		return instance;
	}
	
	/**
	 * goClose calls closeMe and pageEnd calls onPageReady with no null check, so it must be set
	 * before the first page ends.
	 */
	public ManagerDelegate delegate = null;
	
	// The engine's state: back stack, last page document (sort lists, list extension, navLi
	// lists and their page urls), page cache and image cache.
	private final ArrayList<PXNavBackPage> backStack = new ArrayList<PXNavBackPage>();
	/**
	 * Set only by nativeBuildSave after a parse succeeds, and read by the navLi, sort list and
	 * uniq url lookups; init and destroy set it to null.
	 */
	private Document lastDoc = null;
	/**
	 * Keyed by page url with no size limit; an expired entry is dropped only when it is read, or
	 * when the whole map is cleared.
	 */
	private final HashMap<String, CacheEntry> xmlCache = new HashMap<String, CacheEntry>();
	// access order: the least recently used image comes first and goes first when the cache is full
	private final LinkedHashMap<String, CacheEntry> imgCache = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true);
	/**
	 * Set by nativeInitCache; while it is 0, any image of one byte or more is refused.
	 */
	private int imgCacheMax = 0;
	/**
	 * Sum of the data lengths of the images held, kept in step by push, pop and clear.
	 */
	private int imgCacheSz = 0;
	
	static class CacheEntry
	{
		final byte[] data;
		final long expires;
		
		/**
		 * Copies only the first len bytes, so the entry is not affected by later writes to the
		 * caller's buffer; ttl is in seconds, so ttl 60 expires 60000 ms after the entry is made.
		 */
		CacheEntry(byte[] data, int len, int ttl)
		{
			this.data = Arrays.copyOf(data, len);
			// The 1000L makes the product a long, so a large ttl does not overflow an int.
			this.expires = System.currentTimeMillis() + ttl * 1000L;
		}
		
		boolean fresh()
		{
			// Strictly before: an entry counts as stale from the exact millisecond it expires.
			return System.currentTimeMillis() < expires;
		}
	}
	
	/**
	 * uniq is a navLi uniq: its &lt;navli&gt; list of the last document, or null.
	 */
	public PXNavLi nativeGetNavLi(Context context, String uniq)
	{
		Element e = PXNavBuilder.find(lastDoc, "navli", "uniq", uniq);
		if (e == null)
			return null;
		// Each li child becomes one element of the list, in document order, under its own uniq
		// attribute.
		List<Element> elems = PXNavBuilder.children(e, "li");
		PXNavLi li = new PXNavLi(context);
		li.init(uniq, elems.size());
		for (int i = 0; i < elems.size(); i++)
			li.initElem(i, elems.get(i).getAttribute("uniq"));
		return li;
	}
	
	/**
	 * Pops the top entry (depth -1 is the only depth used), or null when the stack is empty.
	 */
	public PXNavBackPage nativePopStack(Context context, int depth)
	{
		if (backStack.isEmpty())
			return null;
		// depth is not read; the entry taken is always the last one pushed.
		return backStack.remove(backStack.size() - 1);
	}
	
	/**
	 * Empties the stack and returns its bottom (home) entry, or an entry for the home url.
	 */
	public PXNavBackPage nativePopStackHome(Context context)
	{
		PXNavBackPage home;
		if (backStack.isEmpty())
		{
			home = new PXNavBackPage(context);
			home.init();
			home.url = nativeGetUrlHome();
		}
		else
			home = backStack.get(0);
		// The stack is cleared only after its bottom entry has been read.
		backStack.clear();
		return home;
	}
	
	public int nativeGetStackLength()
	{
		return backStack.size();
	}
	
	/**
	 * Builds without touching the last document (side panels, local pages).
	 */
	public PXNavPage nativeBuildNoSave(Context context, byte[] fileData, int fileDataln)
	{
		Document doc = PXNavBuilder.parse(fileData, fileDataln);
		// An unreadable document gives null and leaves lastDoc as it was.
		return doc == null ? null : PXNavBuilder.buildPage(context, doc.getDocumentElement(), triPos);
	}
	
	public PXNavPage nativeBuildSave(Context context, byte[] fileData, int fileDataln, int tri)
	{
		Document doc = PXNavBuilder.parse(fileData, fileDataln);
		if (doc == null)
			return null;
		// lastDoc changes only after a successful parse, so a failed build keeps the earlier
		// document for lookups.
		lastDoc = doc;
		return PXNavBuilder.buildPage(context, doc.getDocumentElement(), tri);
	}
	
	public PXNavPage nativeBuildLocal(Context context, AssetManager m, String filePath)
	{
		try
		{
			InputStream in = m.open(filePath);
			// Reads the whole asset into memory; any IOException gives null.
			byte[] b = PXNavTools.InputStreamtoByteArray(in).toByteArray();
			in.close();
			return nativeBuildNoSave(context, b, b.length);
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	/**
	 * Refills lst with the rows of sort tab tri of the list uniq of the last document.
	 */
	public int nativeBuildSortList(Context context, PXNavLst lst, String uniq, int tri)
	{
		// The list is matched on its url attribute; when none matches, no rows are built and 0 is
		// returned.
		Element e = PXNavBuilder.find(lastDoc, "Lst", "url", uniq);
		return e == null ? 0 : PXNavBuilder.buildRows(context, e, lst, tri);
	}
	
	/**
	 * Appends the rows of a next-page document (a root with pgNext="...") and moves pgNext on.
	 */
	public int nativeExtendList(Context context, String uniq, byte[] fileData, int fileDataLn, ViewGroup vg)
	{
		Document doc = PXNavBuilder.parse(fileData, fileDataLn);
		if (doc == null)
			return -1;
		// The count returned is the number of rows built; pgNext is moved on only when vg is a
		// PXNavLst, and an unreadable document gives -1 before vg is touched.
		int nb = PXNavBuilder.buildRows(context, doc.getDocumentElement(), vg, triPos);
		if (vg instanceof PXNavLst)
			((PXNavLst) vg).setPgNext(doc.getDocumentElement().getAttribute("pgNext"));
		return nb;
	}
	
	/**
	 * The placeholder page shown while the next one loads; never stacked (ret 0). Its empty footer
	 * (ty 20) takes the next page's footer through PXNavFooter.replace, which reopens a comment
	 * list that was open when the page was left. Its empty header and content take the next page's
	 * the same way, so the page keeps them for handleWebview.
	 */
	public PXNavPage nativeBuildFake(Context context, int fakeMode, int cached)
	{
		// The markup depends only on hdNb; fakeMode and cached do not change it.
		String xml = "<Page ret=\"0\" hdNb=\"" + hdNb + "\"><style sfc=\"#FFFFFFFF\"/><Header width=\"-1\" height=\"-2\"/><Content/><Footer type=\"20\"/></Page>";
		byte[] b = xml.getBytes();
		return nativeBuildNoSave(context, b, b.length);
	}
	
	/**
	 * Fills vg with the rows of a comments document (root &lt;comments&gt;); -1 when it can't be read.
	 */
	public int nativeBuildComments(Context context, byte[] fileData, int fileDataLn, ViewGroup vg)
	{
		Document doc = PXNavBuilder.parse(fileData, fileDataLn);
		return doc == null ? -1 : PXNavBuilder.buildRows(context, doc.getDocumentElement(), vg, 0);
	}
	
	public int nativePushStack(String url, String pageUniq, int scroll, int animation, int date, int stack, int depth,
										String navLiOldUniq, String navLiUniq, int idBd1, int offsetBd1, int idBd2, int offsetBd2, boolean footOpened, boolean footModif)
	{
		PXNavBackPage p = new PXNavBackPage(PXNavParam.getInstance());
		// The new entry goes on top of the stack, and the depth after the push is returned.
		p.init(url, pageUniq, scroll, animation, date, stack, depth, navLiUniq, 0, idBd1, offsetBd1, idBd2, offsetBd2, footOpened, footModif);
		backStack.add(p);
		return backStack.size();
	}
	
	/**
	 * Keeps the page for ttl seconds; a page with no ttl is not kept.
	 */
	public int nativeCacheXmlPush(String xmlUrl, byte[] fileData, int fileDataLn, int ttl)
	{
		// Nothing is kept for a null url or a ttl of 0 or less; otherwise any older entry for the
		// url is replaced.
		if (xmlUrl == null || ttl <= 0)
			return 0;
		xmlCache.put(xmlUrl, new CacheEntry(fileData, fileDataLn, ttl));
		return 1;
	}
	
	public byte[] nativeCacheXmlPop(String xmlUrl)
	{
		CacheEntry c = xmlCache.get(xmlUrl);
		// A stale entry is removed while it is read; a fresh hit returns the array the cache
		// holds.
		if (c != null && c.fresh() == false)
		{
			xmlCache.remove(xmlUrl);
			c = null;
		}
		return c == null ? null : c.data;
	}
	
	/**
	 * Prefetched pages: the ttl is the page's own.
	 */
	public synchronized int nativeCacheXmlParseAndPush(String xmlUrl, byte[] fileData, int fileDataLn)
	{
		Document doc = PXNavBuilder.parse(fileData, fileDataLn);
		if (doc == null)
			return 0;
		// The ttl comes from the root's ttl attribute, so a page whose ttl is missing or not
		// positive is parsed but not kept.
		return nativeCacheXmlPush(xmlUrl, fileData, fileDataLn, PXNavTools.atoi(doc.getDocumentElement().getAttribute("ttl")));
	}
	
	public int nativeCacheXmlCheck(String xmlUrl)
	{
		// Goes through nativeCacheXmlPop, so checking also removes a stale entry.
		return nativeCacheXmlPop(xmlUrl) != null ? 1 : 0;
	}
	
	public int nativeCacheXmlClear()
	{
		xmlCache.clear();
		return 0;
	}
	
	/**
	 * A page code or deep-link action (e.g. "PG_ACC&RUB=AVINSC") on the link base; full urls stay.
	 */
	public String nativeGetUrlLink(String link)
	{
		// Anything starting with http, https included, comes back unchanged; any other string is
		// appended to urlLink as is.
		if (link == null || link.startsWith("http"))
			return link;
		return PXNavParam.urlLink + link;
	}
	
	public String nativeGetUrlHome()
	{
		return PXNavParam.urlHome;
	}
	
	public String nativeGetUrlVideoError()
	{
		return PXNavParam.urlVideoError;
	}
	
	/**
	 * uniq is a page uniq: the url of its &lt;li&gt; in the navLi lists of the last document, or null.
	 */
	public String nativeGetUrlUniq(String uniq)
	{
		// The li is looked up anywhere in the last document, and its url is made absolute with
		// nativeGetUrlLink.
		Element e = PXNavBuilder.find(lastDoc, "li", "uniq", uniq);
		return e == null ? null : nativeGetUrlLink(e.getAttribute("url"));
	}
	
	/**
	 * Image cache: called from the http workers too, hence synchronized.
	 */
	public synchronized int nativeCacheImgPush(String xmlUrl, byte[] fileData, int fileDataSz, int ttl)
	{
		// An image bigger than the whole cache is refused before the cache is touched, so no one
		// entry can go over the limit.
		if (fileDataSz > imgCacheMax)
			return 0;
		CacheEntry old = imgCache.put(xmlUrl, new CacheEntry(fileData, fileDataSz, ttl));
		// Replacing a key adds only the difference: an old 3000 byte entry replaced by a 5000 byte
		// one adds 2000.
		imgCacheSz += fileDataSz - (old != null ? old.data.length : 0);
		// Walks from the least recently used entry, removing until the total fits; for example,
		// max 10000, held 9000, push 4000 gives 13000, and old entries go until it is 10000 or
		// less. The new entry comes last and, as it fits alone, is never removed.
		Iterator<CacheEntry> it = imgCache.values().iterator();
		while (imgCacheSz > imgCacheMax && it.hasNext())
		{
			imgCacheSz -= it.next().data.length;
			it.remove();
		}
		return 1;
	}
	
	public synchronized byte[] nativeCacheImgPop(String xmlUrl)
	{
		// In an access order map, get counts as a use and moves the entry to the end; a stale one
		// is removed and its size taken off the total.
		CacheEntry c = imgCache.get(xmlUrl);
		if (c != null && c.fresh() == false)
		{
			imgCache.remove(xmlUrl);
			imgCacheSz -= c.data.length;
			c = null;
		}
		return c == null ? null : c.data;
	}
	
	public synchronized int nativeCacheImgCheck(String xmlUrl)
	{
		// Goes through nativeCacheImgPop, so checking also counts as a use and removes a stale
		// entry.
		return nativeCacheImgPop(xmlUrl) != null ? 1 : 0;
	}
	
	public synchronized int nativeCacheImgClear()
	{
		imgCache.clear();
		imgCacheSz = 0;
		return 0;
	}
	
	/**
	 * The cache lives in memory: no disk part; the entries held are the images, the entries
	 * allocated count the pages too.
	 */
	public synchronized int nativeCacheImgStats()
	{
		// Disk figures are passed as 0, and the allocated count adds the page entries to the
		// images.
		cacheStats(0, 0, imgCacheMax, imgCacheSz, imgCache.size(), imgCache.size() + xmlCache.size());
		return 0;
	}
	
	/**
	 * Clears the back stack and last document only; both caches and fake are left as they are.
	 */
	public synchronized int nativeInit(boolean fake)
	{
		backStack.clear();
		lastDoc = null;
		return 0;
	}
	
	public synchronized int nativeInitCache(boolean ramCache, String path, int sz, int szIn)
	{
		// Only sz is kept, as the image byte limit; ramCache, path and szIn are not read.
		imgCacheMax = sz;
		return 0;
	}
	
	public synchronized int nativeDestroy()
	{
		backStack.clear();
		lastDoc = null;
		xmlCache.clear();
		nativeCacheImgClear();
		return 0;
	}
	
	public synchronized int nativeOnResume()
	{
		return 0;
	}
	
	public synchronized int nativeOnPause()
	{
		return 0;
	}
	
	/**
	 * Drops the queued downloads of the page being left (priority 6 requests stay).
	 */
	public void stopDownload()
	{
		PXNavHttp.getInstance().cancel();
	}
	
	/**
	 * Puts every navigation field back to its empty value and makes a new urlCacheHttp queue.
	 */
	public PXNavPageManager()
	{
		currentPage = null;
		backPage = null;	
		buildState = BUILD_STATE_NONE;
		animProspectDone = false;
		currentXmlUrl = null;
		nextXmlUrl = null;
		furtifXmlUrl = null;
		furtifPushXmlUrl = null;
		postData = null;
		data = null;
		activity = null;
		contentView = null;
		nbPageError = 0;
		delegate = null;
		splashScreen = null;
		imgPseudoBmp = null;
		imgPseudoUrl = null;
		dataFromCache = false;
		urlCacheHttp = new PXNavUrlReq();
	}
	
	/**
	 * Timing hooks that return 0 and do nothing, so every time field stays 0.
	 */
	public static long logTimeStart(String strTag)
	{
		return 0L;
	}
	
	public static void logTimeEnd(String strTag, long timeStart)
	{
	}
	
	/**
	 * Free disk is read from the system root directory: for example 1000 free blocks of 4096 bytes
	 * give 4096000 / 1024 = 4000 KB.
	 */
	private void cacheStats(int cache_disk_max_in, int cache_disk_sz_in, int cache_ram_max_in, int cache_ram_sz_in, int cache_entry_nb_in, int cache_entry_nb_alloc_in)
	{
		cache_disk_max = cache_disk_max_in / 1024;
		cache_disk_sz = cache_disk_sz_in / 1024;
		cache_ram_max = cache_ram_max_in / 1024;
		cache_ram_sz = cache_ram_sz_in / 1024;
		cache_entry_nb = cache_entry_nb_in;
		cache_entry_nb_alloc = cache_entry_nb_alloc_in;
		
		java.io.File path = Environment.getRootDirectory(); 
		android.os.StatFs stat = new android.os.StatFs(path.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		cache_disk_free = (int)(availableBlocks * blockSize / 1024);
	}
	
	/**
	 * The order matters: the stack and document are cleared and the image limit set first, and
	 * activity and contentView must exist before goHome, which uses both.
	 */
	public void init(FragmentActivity p_activity)
	{
		getInstance().nativeInit(true);
		initCache(p_activity, true);
		this.activity = p_activity;
		contentView = new RelativeLayout(this.activity);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		getInstance().goHome();
	}
	
	/**
	 * Downloads are stopped and this manager is taken off PXNavHttp's delegates before the views
	 * and state go, so no late callback reaches a torn down manager; instance is nulled last.
	 */
	public static void destroy()
	{
	  	getInstance().stopDownload();
		PXNavHttp.getInstance().removeWithDelegate(getInstance());
		PXNavParam.destroyAllViews(getInstance().contentView);
		getInstance().delegate = null;
		getInstance().imgPost = null;	
		getInstance().stopVideo();
		if (getInstance().pageHandler != null)
		{
			getInstance().pageHandler.removeCallbacksAndMessages(null);
			getInstance().pageHandler = null;
		}
		getInstance().nativeDestroy();
		getInstance().urlCacheHttp.destroy();
		instance = null;
	}
	
	public static void onPause()
	{
		getInstance().nativeOnPause();
	}
	
	public static void onResume()
	{
		getInstance().nativeOnResume();
	}
	
	static void initCache(FragmentActivity p_activity, boolean fake)
	{
		String path = p_activity.getCacheDir().getAbsolutePath();

		java.io.File pathDisk = new java.io.File(path);
		android.os.StatFs stat = new android.os.StatFs(pathDisk.getAbsolutePath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long freeSpace = blockSize * availableBlocks;

		long cache_sz = 0;
		long cache_in_sz = 0;
		
		// Under 500 KB free in the app cache directory, the image cache gets size 0 and so refuses
		// any image of one byte or more.
		if (freeSpace < 500 * 1024)
		{
			cache_sz = 0;
		}
		else
		{
			// Scales with the screen: a display width of 1080 gives 1080 * 10 * 1024 = 11059200
			// bytes; a result under 1204 KB is set to 1024 KB.
			cache_sz = PXNavParam.getInstance().displayWidth * 10 * 1024;
			if (cache_sz < 1204 * 1024)
			{
				cache_sz = 1024 * 1024;
			}
		}
		
		cache_in_sz = cache_sz / 2;
		

		long freemem = 0;
		
		try 
		{
			Runtime rt = Runtime.getRuntime(); 
			freemem = rt.freeMemory();
			long totalmem = rt.totalMemory();
			long maxmem = rt.maxMemory();
		}  
		catch (Exception e) 
		{
		} 
		
		getInstance().nativeInitCache(fake, path, (int)cache_sz, (int)cache_in_sz);
	}
	
	public void initTracking(String userId, String userName, String userMail, String userGroup, int userLevel, String pageId, String pageName)
	{
		// An empty userId leaves the tracked user unchanged; the page is always set, and the
		// activity is told only if it implements PageTrackingDelegate.
		if (userId.equals("") == false)
			PXAppParam.getInstance().tracking.setUser(userId, userName, userMail, userGroup, userLevel);
		PXAppParam.getInstance().tracking.setPage(pageId, pageName);
		
		if (PXNavPageManager.getInstance().activity instanceof PageTrackingDelegate)
		{
			PageTrackingDelegate delegate = (PageTrackingDelegate) PXNavPageManager.getInstance().activity;
			delegate.onPageViewed(PXAppParam.getInstance().tracking);
		}
	}
	
	//-----------------SWITCH-----------------
	
	public void forceUa()
	{
		PXAppParam.getInstance().forceUa = true;
	}
	
	/**
	 * Builds an asset page and puts it in place of every child of the content view, with no
	 * transition and no change to the stack or lastDoc.
	 */
	public void buildLocal(String filePath)
	{
		PXNavPage page = null;
		
		if (contentView != null)
		{
			page = nativeBuildLocal(activity, PXNavParam.getInstance().getResources().getAssets(), filePath);
			PXNavParam.destroyAllViews(contentView);
			contentView.addView(page);
			currentPage = page;
		}
	}	
	
	public void goHome()
	{
		// backPage is the bottom entry, so replacePage restores its saved state; skipStack keeps
		// the page being left off the now empty stack.
		backPage = nativePopStackHome(PXNavParam.getInstance());
		setNextPage(backPage.url, true);
	}
	
	public void replacePage(ByteArrayOutputStream ret)
	{
		// Built with nativeBuildSave, so lastDoc becomes this page's document before it is shown.
		this.data = ret.toByteArray();
		
		timeLocal = logTimeStart("TIME Build baos...");
		PXNavPage page = nativeBuildSave(activity, data, data.length, triPos);
		logTimeEnd("TIME Build baos %dms", timeLocal);
		
		// Kept under currentXmlUrl for the page's own ttl, unless the shown data came from the
		// page cache.
		if (page != null && dataFromCache == false) //ToDo: aller chercher l'url locale
		{
			nativeCacheXmlPush(currentXmlUrl, data, data.length, page.ttl);
		}
		replacePage(page);
		this.data = null;
	}
	
	public void replacePage(PXNavPage page)
	{
		hideProgress();
		// A pending furtif url wins: the built page is not shown, and buildState RUN lets the new
		// setNextPage get past its START check.
		if (furtifXmlUrl != null)
		{
			String furtifXmlUrl_ = furtifXmlUrl;
			furtifXmlUrl = null;
			buildState = BUILD_STATE_RUN;
			setNextPage(furtifXmlUrl_, true);
		}
		else if (page == null)
		{
			buildState = BUILD_STATE_RUN;
			return;
		}
		else
		{
			timeLocal = logTimeStart("TIME Replace...");
	
			// When a page is already on screen, which during navigation is the placeholder, its
			// content is taken from the built page and the built page is destroyed without
			// removal, as it was never added.
			if (PXNavParam.totalChildCount(this.contentView) > 0 && this.currentPage != null)
			{
				if (backPage != null)
				{
					// A return is recognised by the url alone; the saved state is then put back
					// and any notification of the new page is cleared.
					if (backPage.url.equals(currentXmlUrl)) //back
					{
						this.currentPage.idBd1 = backPage.idBd1;
						this.currentPage.offsetBd1 = backPage.offsetBd1;
						this.currentPage.idBd2 = backPage.idBd2;
						this.currentPage.offsetBd2 = backPage.offsetBd2;
						this.currentPage.scrollPos = backPage.scrollPos;
						this.currentPage.footerOpen = backPage.footerOpen;
						this.currentPage.footerEdit = backPage.footerEdit;
						this.currentPage.animation = backPage.animation;
						this.currentPage.date = backPage.date;
						this.currentPage.stack = backPage.tagStack;
						this.currentPage.depth = backPage.depth;
						setNavLi(backPage.navli, "");
						backPage = null;
						page.notifString = null;
						page.notifDuree = 0;
					}
				}
				
				this.currentPage.replace(page);
				destroyPage(page, false);
				this.currentPage.invalidate();
			}
			else if (page != null)
			{
				// First page: added at index 0, under the progress bar and splash screen.
				this.currentPage = page;
				this.contentView.addView(this.currentPage, 0);
			}
			else
			{
				goHome();
			}
			
			buildState = BUILD_STATE_RUN;	
			
			// The splash screen goes once the first page is in place.
			if (splashScreen != null)
			{
				contentView.removeView(splashScreen);
				splashScreen = null;
			}
			
			// Starts the queued urlCacheHttp requests 1 s after the page is shown; any earlier
			// pending start is dropped, so only one is ever waiting.
			if (urlCacheHttp.toStart())
			{
				if (pageHandler != null)
				{
					pageHandler.removeCallbacksAndMessages(null);
					pageHandler = null;
				}
				pageHandler = new Handler();
				pageHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						urlCacheHttp.start();
					}}, 1000);
			}
			logTimeEnd("TIME Replace %dms", timeLocal);
			logTimeEnd("TIME Page fin %dms", timePage);
			
			// A pending furtif push url is loaded right after this page, and pageEnd is skipped
			// for it.
			if (furtifPushXmlUrl != null)
			{
				String furtifPushXmlUrl_ = null;	
				if (furtifPushXmlUrl.startsWith("http"))
					furtifPushXmlUrl_ = furtifPushXmlUrl;
				else
					furtifPushXmlUrl_ = getInstance().nativeGetUrlLink(furtifPushXmlUrl);	
				furtifPushXmlUrl_ = PXNavHttp.removeUrlParam(furtifPushXmlUrl_, "TK");
				furtifPushXmlUrl = null;
				buildState = BUILD_STATE_RUN;
				setNextPage(furtifPushXmlUrl_, false);	
			}
			else if (inTransition == false && this.currentPage.pageEnded == false)
				pageEnd();
		}
	}
	
	public void pageEnd()
	{
		// Marked first so the other callers skip it; then input, turned off by setNextPage, comes
		// back on before the toast, delegate, webview, tutorial, navLi and arrows are handled.
		currentPage.pageEnded = true;
		logTimeEnd("TIME Page Total %dms --------------------", timeTotal);
		enableDisableViewGroup(currentPage, true);
		currentPage.showToast();
		delegate.onPageReady();
		currentPage.handleWebview();
		currentPage.showTuto();
		if (currentPage.navli != null && currentPage.navli.length() > 0)
			getInstance().setNavLi(currentPage.navli, null);
		currentPage.showFleches();
	}
	
	public void setPageErreurVideo(int p_code, String p_title, String p_description)
	{
		PXNavParseVideoError error = new PXNavParseVideoError();
		// The error page url is built from the code, title and description and loaded with
		// stacking.
		error.getUrl(Integer.toString(p_code), p_title, p_description);
		setNextPage(error.url, false);
	}
	
	public void setPageErreurVideo(ByteArrayOutputStream ret)
	{
		PXNavParseVideoError error = new PXNavParseVideoError();
		// Loads the error page only when the response reads as a video error; otherwise nothing
		// changes.
		if (error.LoadXml(ret))
		{
			setNextPage(error.url, false);
		}
	}
	
	public void setPageErreurVideo(String url)
	{
		final PXNavParseVideoError error = new PXNavParseVideoError();
		if (error.LoadXml(url))
		{
			// setNextPage is posted to the UI thread, so this overload may be called from another
			// thread.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					setNextPage(error.url, false);				
				}
			});
		}
	}
	
	private boolean dataFromCache = false;
	
	public void setHdNb(int hdNb)
	{
		if (dataFromCache == false)
			this.hdNb = hdNb;
	}
	
	public void setNextPage(String url, boolean skipStack)
	{
		setNextPage(url, null, 0, 0, skipStack);
	}
	
	/**
	 * fakeMode is handed on to nativeBuildFake, and animation is stored on both pages by
	 * transitionInit.
	 */
	public void setNextPage(String url, byte[] postData, int fakeMode, int animation, boolean skipStack)
	{
		// Store links open in an outside app and leave the page state, build state and stack
		// untouched; with no app to open them, they are ignored.
		if (url.contains("http://play.google") || url.contains("market://"))
		{
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try
			{
				activity.startActivity(i);
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
		else
		{
			nativeCacheImgStats();
			// A call while a page is starting is dropped, so double taps give a single navigation.
			if (getInstance().buildState != PXNavPageManager.BUILD_STATE_START)
			{
				// START is set before the steps below, so any navigation they set off is dropped
				// too.
				buildState = BUILD_STATE_START;		
				
				// The -1 positions centre the progress bar on the screen.
				showProgress(-1, -1, PXNavParam.getScaleSize(65), true);
				if (currentPage != null)
					enableDisableViewGroup(currentPage, false);
				
				stopVideo();
				stopDownload();
				planClose();
				planComClose();
				activity.onKeyDown(KeyEvent.KEYCODE_UNKNOWN, null);
				
				// A home page link with a non-empty stack goes back to the stack's bottom entry
				// and empties the stack: a url with "PG_ACC" does, while "PG_ACC&RUB=AVINSC" loads
				// normally.
				if (url.contains("PG_ACC") && url.contains("PG_ACC&RUB") == false && nativeGetStackLength() > 0)
				{
					backPage = nativePopStackHome(PXNavParam.getInstance());
					url = backPage.url;
					skipStack = true;
				}
				else if (url.contains("PG_APP_PRO&p=0") && nativeGetStackLength() > 0) // retour app pro
				{
					backPage = nativePopStackHome(PXNavParam.getInstance());
					url = backPage.url;
					skipStack = true;
				}
				
				this.postData = postData;
				previousPage = currentPage;
				if (previousPage != null)
					previousPage.oldPage = true;
				
				// Pages whose ret is 0, placeholders among them, are never stacked; the push runs
				// before currentXmlUrl changes, so the url of the page being left is stored.
				if (currentPage != null && currentPage.ret != 0 && skipStack == false)
					nativePushStack(currentXmlUrl, currentPage.uniq, currentPage.getScrollPos(), animation, currentPage.date, currentPage.stack, currentPage.depth,
									navLiOld != null ? navLiOld.uniq : null, navLi != null ? navLi.uniq : null, currentPage.idBd1, currentPage.offsetBd1, currentPage.idBd2, currentPage.offsetBd2,
									currentPage.footerOpen, currentPage.footerEdit);
			
				if (previousPage != null)
				{
					// With a previous page, a placeholder is shown with a transition while
					// loading; the very first page has none, and replacePage adds it directly.
					boolean cached = (1 == nativeCacheXmlCheck(url));
					timeLocal = logTimeStart("TIME BuildFake...");
					currentPage = nativeBuildFake(activity, fakeMode, cached ? 1 : 0);
					currentPage.fake = true;
					logTimeEnd("TIME BuildFake %dms", timeLocal);
					transitionInit(animation, skipStack);
					transitionStart();
				}
				currentXmlUrl = url;
				loadAndBuildPage(this.postData);
			}
		}
	}
	
	public void setBackPage()
	{
		// While a page is still starting, back is dropped like any other navigation, before it
		// pops the stack.
		if (buildState == BUILD_STATE_START)
			return;
		// Clears navLi; setNavLi keeps the old one in navLiOld.
		setNavLi(null, "");
		backPage = nativePopStack(PXNavParam.getInstance(), -1);
		this.action = ACTION_BACK;
		// With an empty stack, back goes to the home url; skipStack keeps the page being left from
		// being pushed again.
		if (backPage == null)
			currentXmlUrl = nativeGetUrlHome();
		else 
			currentXmlUrl = backPage.url;
		setNextPage(currentXmlUrl, null, 0, backPage != null ? backPage.animation : 0, true);
	}
	
	public void loadAndBuildPage(byte[] data)
	{		
		// The url is read here, as the body below uses it after currentXmlUrl could change.
		String url = currentXmlUrl;
		timePage = logTimeStart("TIME Page start --------------------");
		timeTotal = timePage;
		
		this.data = null;
		this.data = nativeCacheXmlPop(url);
		// On a cache hit the page is built at once and a refresh is requested with "&cache=2"
		// appended; FinishDownload and errorDownload ignore that response.
		if (this.data != null)
		{
			dataFromCache = true;
			timeLocal = logTimeStart("TIME Build...");
			PXNavPage page = nativeBuildSave(activity, this.data, this.data.length, triPos);
			logTimeEnd("TIME Build %dms", timeLocal);
			replacePage(page);
			this.data = null;
			PXNavHttp.getInstance().setUrl(url + "&cache=2", null, 10, this, null, false);
		}
		else
		{
			dataFromCache = false;
			timeHttp = logTimeStart("TIME Download...");
			// data is sent as the request body; a cache hit builds without it.
			PXNavHttp.getInstance().setUrl(url, null, 0, this, data, false);
		}
	}

	public void actionBack()
	{
		// The Handler is bound to the calling thread's looper, so setBackPage runs there about 100
		// ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{public void run() {setBackPage();}}, 100);
	}
	
	public void actionRestart()
	{
		Handler handler = new Handler();
		// Runs goClose about 100 ms later on the calling thread's looper.
		handler.postDelayed(new Runnable() 
		{public void run() {goClose();}}, 100);
	}

	public void actionFurtif(String url)
	{
		// Only stored; the next replacePage uses and clears it.
		furtifXmlUrl = url;
	}
	
	public void actionFurtifPush(String url)
	{
		furtifPushXmlUrl = url;
	}
	
	public void actionClearCache()
	{
		nativeCacheXmlClear();
		nativeCacheImgClear();
	}	
	
	public void goClose()
	{		
		delegate.closeMe();
	}
	
	public void close()
	{
		destroy();
	}

	//-----------------POPUP-----------------
	
	public void playVideo(String sUrl)
	{
		// Only one video exists at a time: any earlier one is stopped and destroyed first.
		if (video != null)
		{
			video.stop();
			video.destroy();
			video = null;
		}
		video = new PXNavVideo(sUrl);
		video.play();
	}
	
	public void stopVideo()
	{
		if (video != null)
		{
			video.stop();
			video.destroy();
			video = null;
		}
	}
	
	//-----------------PROGRESS-----------------
	
	public ProgressBar progressBar;
	RelativeLayout splashScreen;
	public Bitmap imgPseudoBmp = null;
	public String imgPseudoUrl = null;
	
	public void showProgress(int x, int y, int size, boolean animation)
	{
		// A negative x or y centres the bar: width 1080 and size 195 give x = (1080 - 195) / 2 =
		// 442.
		if (x < 0)
			x = (PXNavParam.getInstance().displayWidth - size) / 2;
		if (y < 0)
			y = (PXNavParam.getInstance().displayHeight - size) / 2;
		
		// An earlier bar is removed only if it is attached to a window, then dropped, so at most
		// one bar is kept.
		if (progressBar != null)
		{
			if (progressBar.getWindowToken() != null)
				contentView.removeView(progressBar);
			progressBar = null;
		}

		final int style = android.R.attr.progressBarStyleLarge;
		progressBar = new ProgressBar(PXNavParam.getInstance(), null, style);
		Drawable d = PXNavParam.getInstance().getResources().getDrawable(R.drawable.progressbar1);
		d.setBounds(0, 0, 10, 10);
		progressBar.setIndeterminateDrawable(d);
		progressBar.setBackgroundResource(R.drawable.progressbar1_bkg);
		progressBar.setLayoutParams(PXNavParam.setFrame(new Rect(x, y, x + size, y + size)));
		// Added last, so the bar is drawn above the pages already in the content view.
		if (contentView != null)
		{
			contentView.addView(progressBar);
		}
	}

	
	public void hideProgress()
	{
		if (progressBar != null)
		{
			contentView.removeView(progressBar);
			progressBar = null;
		}
	}
	
	//-----------------KEYBOARD-----------------
	
	public static void openKeyboard(View view)
	{
		//ouvre le clavier
		InputMethodManager imm = (InputMethodManager) getInstance().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Needs init to have set activity.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public static void closeKeyboard()
	{
		//ferme le clavier
		InputMethodManager imm = (InputMethodManager) getInstance().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View current = getInstance().activity.getCurrentFocus();
		// Only acts when a view has focus; that view also loses it.
		if (current != null)
		{
			imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
			current.clearFocus();
		}
	}
	
	//-----------------TRANSITION-----------------
	
	public void transitionInit(int p_animation, boolean p_goback)
	{
		int pos = 0;

		if (contentView != null)
		{
			// ANIMATION_BACKLVL keeps the animation each page already has.
			if (p_animation != PXNavPage.ANIMATION_BACKLVL)
			{
				// previousPage gets the animation only when it exists, so the first page has
				// nothing to set.
				if (previousPage != null) 
					previousPage.animation = p_animation;
				currentPage.animation = p_animation;
			}
			if (previousPage != null) 
				previousPage.setTransition(p_goback);
			currentPage.setTransition(p_goback);
			
			pos = 0;	
			// pos ends one past the last PXNavPage child, and PXNavPlan children do not move it:
			// with children [page, progress bar], pos is 1, so the new page goes between them and
			// stays under the overlays.
			for (int i = 0; i < contentView.getChildCount(); i++)
			{
				if (contentView.getChildAt(i) instanceof PXNavPlan)
					continue;
				if (contentView.getChildAt(i) instanceof PXNavPage)
				{
					pos = i + 1;
				}
			}
			contentView.addView(currentPage, pos);
			
			// With ZORDER_BACK the outgoing page is drawn above the incoming one during the
			// transition.
			if (currentPage.zorder == PXNavPage.ZORDER_BACK)
				if (previousPage != null)
					contentView.bringChildToFront(previousPage);
		}
	}
	
	public void transitionStart()
	{
		// With no content view or no child, nothing starts and inTransition stays false, so
		// FinishDownload replaces the page directly.
		if (contentView == null || contentView.getChildCount() == 0)
			return;

		inTransition = true;
		if (previousPage != null)
			previousPage.startTransition();
		currentPage.startTransition();
	}
	
	public void transitionEnd(PXNavPage p_view, boolean p_isEnding)
	{
		// Only the ending call acts; any other call is ignored.
		if (p_isEnding == true)
		{
			enableDisableViewGroup(currentPage, true);
			
			destroyPage(previousPage, true);
			inTransition = false;
			action = ACTION_NONE;
			transitionGesture = PXNavPage.TRANSITION_NONE;
			
			// inTransition is already false, so replacePage here can end the page itself; the
			// pageEnded check below keeps pageEnd from running twice.
			if (nextXmlByteArray != null)
			{
				replacePage(nextXmlByteArray);
				nextXmlByteArray = null;
			}
			
			// A page that is still the placeholder, with its download not yet in, waits for
			// replacePage to end it.
			if (currentPage.fake == false && currentPage.pageEnded == false)
				pageEnd();
		}
	}
	
	public void destroyPage(PXNavPage p_pxNavPage, boolean p_remove)
	{
		if (p_pxNavPage != null)
		{
			// Pass false for a page that was never added to the content view.
			if (p_remove == true)
				contentView.removeView(p_pxNavPage);
			p_pxNavPage.destroy();
		}
	}
	
	@Override
	public void onAnimationEnd(Animation arg0)
	{
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{
	}
	
	public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled)
	{
		// Only the children, down to every level, change; viewGroup's own enabled state stays as
		// it was.
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View view = viewGroup.getChildAt(i);
			view.setEnabled(enabled);
			if (view instanceof ViewGroup)
			{
				enableDisableViewGroup((ViewGroup) view, enabled);
			}
		}
	}

	//-----------------LIST-----------------	
	
	public void sortList(String url, int tri)
	{	
		PXNavLst lst = null;
		
		// Without a url, the list with sort tabs is used and its u value becomes the lookup key;
		// with no list found, nothing changes.
		if (url != null)
		{
			lst = PXNavParam.findListByUniq(getInstance().currentPage, url);
			if (lst == null)
				return;
		}
		else
		{
			lst = PXNavParam.findListTri(getInstance().currentPage);
			if (lst == null)
				return;
			url = lst.u;
		}
		
		// The old rows are removed before the list is refilled from lastDoc.
		PXNavParam.destroyAllViews(lst);
		nativeBuildSortList(PXNavParam.getInstance(), lst, url, tri);  //ToDo: tpt
	}
	
	//-----------------PLAN-----------------	
	
	public void planOpen(String url)
	{
		// Acts only when the plan is closed; an open or edited footer is closed and the page stops
		// taking input until planClose.
		if (PXNavPlan.getInstance().open == false)
		{	
			PXNavPlan.getInstance().animation = PXNavPage.ANIMATION_PLAN;
			if (currentPage.footerEdit || currentPage.footerOpen)
				currentPage.closeFooter();
			
			if (currentPage != null)
				enableDisableViewGroup(currentPage, false);
			PXNavPlan.getInstance().loadAndBuild(url);
			PXNavPlan.getInstance().show();
		}
	}
	
	public void planClose()
	{
		// Acts only when the plan is open, and gives input back to the page.
		if (PXNavPlan.getInstance().open)
		{
			getInstance().action = ACTION_BACK;
			PXNavPlan.getInstance().animation = PXNavPage.ANIMATION_PLAN;
			if (currentPage != null)
				enableDisableViewGroup(currentPage, true);
			PXNavPlan.getInstance().hide();
		}
	}
	
	public void planComOpen(String url)
	{
		// Acts only when the comment plan is closed; the footer is closed and page input turned
		// off until planComClose.
		if (PXNavPlanCom.getInstance().open == false)
		{		
			PXNavPlanCom.getInstance().animation = PXNavPage.ANIMATION_PLANCOM;
			if (currentPage.footerEdit || currentPage.footerOpen)
				currentPage.closeFooter();
			
			if (currentPage != null)
				enableDisableViewGroup(currentPage, false);
			PXNavPlanCom.getInstance().loadAndBuild(url);
			PXNavPlanCom.getInstance().show();
		}
	}
	
	public void planComClose()
	{
		// Acts only when the comment plan is open, and gives input back to the page.
		if (PXNavPlanCom.getInstance().open)
		{
			getInstance().action = ACTION_BACK;
			PXNavPlanCom.getInstance().animation = PXNavPage.ANIMATION_PLANCOM;
			if (currentPage != null)
				enableDisableViewGroup(currentPage, true);
			PXNavPlanCom.getInstance().hide();
		}
	}
	
	/**
	 * Each press does the first that applies: close a footer that is not a forum, hide an alert on
	 * top, go back in the webview history, or go back in the stack. false means none applied, so
	 * the system handles the key.
	 */
	public static boolean onBack()
	{
		PXNavPageManager manager = PXNavPageManager.getInstance();

		if (manager == null)
			return false;

		PXNavPageManager.getInstance().hideProgress();
		if (manager.currentPage != null)
			manager.currentPage.hideTuto();
		
		if (manager.currentPage != null && manager.currentPage.footerOpen && manager.currentPage.isFooterForum() == false)
		{
			manager.currentPage.closeFooter();
		}
		else if (manager.contentView != null && manager.contentView.getChildCount() > 0 && manager.contentView.getChildAt(manager.contentView.getChildCount() - 1) instanceof PXNavAlert)
		{
			((PXNavAlert)manager.contentView.getChildAt(manager.contentView.getChildCount() - 1)).hide();
		}
		else
		{
			if (manager.contentView != null && manager.contentView.getChildCount() > 0)
			{
				PXNavWebView webView = PXNavParam.findWebview(manager.contentView);
				if (webView != null && webView.pwv.canGoBack())
				{
					webView.pwv.goBack();
					return true;
				}
			}
	 		
			if (manager.nativeGetStackLength() > 0)
			{
				manager.setBackPage();
			}
			else
			{
				return false;
			}
		}
		
		return true;
	}
	
	public void setNavLi(String uniq, String keepString)
	{
		// navLiOld always takes the previous navLi, even when navLi becomes null; a uniq not found
		// in lastDoc also leaves navLi null.
		navLiOld = navLi;
		if (uniq == null)
		{
			navLi = null;
			return;
		}
		navLi = nativeGetNavLi(PXNavParam.getInstance(), uniq);
	}
	
	public void openBrowser(String url)
	{
		Uri uri = Uri.parse(url);
		// With no app able to open the url, nothing happens.
		try 
		{
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
		}
	}
	
	//-----------------INTERFACE-----------------
	
	public interface ManagerDelegate 
	{
		public void closeMe();
		public void onPageReady();
	}
	
	@Override
	public void FinishDownload(ByteArrayOutputStream ret, String url)
	{
		logTimeEnd("TIME Download %dms", timeHttp);
		// A response to a "&cache=2" refresh is dropped; any other one is parked during a
		// transition and built at once otherwise.
		if (url == null || url.contains("&cache=2") == false)
		{
			if (inTransition)
			{
				nextXmlByteArray = ret;
			}
			else
			{
				replacePage(ret);
			}
		}
	}

	@Override
	public void errorDownload(String url)
	{
		// A failed "&cache=2" refresh is dropped, as its answer would be: the page is already
		// shown from the cache.
		if (url != null && url.contains("&cache=2"))
			return;
		// The top entry is popped either way; on a first failure its url is reloaded, or home when
		// the stack is empty, and from the second failure on the local erreur.xml is shown.
		nbPageError++;
		buildState = BUILD_STATE_ERROR;
		backPage = nativePopStack(PXNavParam.getInstance(), -1);
		if (backPage != null && nbPageError < 2)
		{	
			setNextPage(backPage.url, false);
		}
		else if (nbPageError < 2) //ToDo: popstackhome
		{
			goHome();
		}
		else
		{
			buildLocal("erreur.xml");
		}
	}
	
	//-----------------HTTP CACHE-----------------
	
	PXNavUrlReq urlCacheHttp = new PXNavUrlReq();
	
	//ToDo: obtenir une data en go and cache => thread ou tpt
	private void cacheXmlAdd(String url, int ttl)
	{
		urlCacheHttp.add(url);
	}
	
	/**
	 * Told by initTracking when the activity implements it.
	 */
	public interface PageTrackingDelegate
	{
		public void onPageViewed(PXNavTracking tracking);
	}
}
