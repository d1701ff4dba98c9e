/*
 * Shared base for the page engine tests. Each test starts the local servers and builds a
 * FragmentActivity under Robolectric. It then initialises PXAppParam, PXNavParam and the
 * PXNavPageManager singleton, shows its content view and waits for the home page. Tests push pages
 * with setNextPage or taps and wait on the engine's own state with waitFor, which pumps the main
 * looper and draws frames until a condition holds or 15 seconds pass. After each test the
 * downloads are drained before the manager is destroyed. The view helpers walk only the visible
 * tree to gather texts, or find a view by class or the button showing a given text.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import stubs.Backend;
import stubs.Servers;

/** Runs the page engine through its own entry points (init, goHome, setNextPage, onBack, taps) against the backend stand-in. */
public abstract class EngineTest {
    /**
     * A page key such as PG_LISTE is appended to this prefix to form a page URL.
     */
    static final String BASE = "http://pages.splash.example/m6_appli2.cgi?";
    FragmentActivity activity;
    PXNavPageManager pm;
    /**
     * Number of onPageReady calls received by the delegate.
     */
    int ready;
    /**
     * An offscreen 320 × 470 bitmap the content view is drawn onto in waitFor, so drawing code
     * runs without a window.
     */
    final Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    @Before
    public void setUp() throws Exception {
        Servers.start();
        // The recorded requests are emptied so each test starts with none of the previous test's.
        Backend.requests.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the device has room for the disk cache
        ShadowStatFs.registerStats(activity.getCacheDir(), 100000, 50000, 50000);
        PXAppParam.getInstance().init(activity);
        PXNavParam.initUrl(activity, false, false, false);
        pm = PXNavPageManager.getInstance();
        // The delegate only counts ready pages; closeMe does nothing.
        pm.delegate = new PXNavPageManager.ManagerDelegate() {
            public void closeMe() {
            }

            public void onPageReady() {
                ready++;
            }
        };
        // The delegate is set before init so any page ready during init is counted.
        pm.init(activity);
        activity.setContentView(pm.contentView);
        // Every test starts from the home page, which shows this text.
        waitShown("Les infos du jour");
    }

    @After
    public void tearDown() {
        // downloads still running end first: the http slots are shared by the next test
        waitDownloads();
        PXNavPageManager.destroy();
    }

    void waitDownloads() {
        // Idle means the download queue is empty and every connection slot reports state 0.
        waitFor(() -> PXNavHttp.getInstance().arraylist.isEmpty() && Arrays.stream(PXNavHttp.getInstance().connectionstate).allMatch(c -> c == 0));
    }

    // --- helpers: the host's part (main looper, clock, touches) and what the screen shows

    void waitFor(BooleanSupplier cond) {
        // 15-second deadline; a failed check prints the requested URIs, the visible texts, the
        // build state and the current URL to show where it stuck.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out " + Backend.uris() + texts() + pm.buildState + pm.currentXmlUrl, System.currentTimeMillis() < end);
            // Advances the main looper's clock by 100 ms and runs what falls due, so the engine's
            // posted and delayed work happens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pm.contentView.draw(screen); // a frame: images load when first drawn
            try {
                // A short real sleep lets other threads progress between frames.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, which ends the test.
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the page showing text to be in place, its transition over. */
    void waitShown(String text) {
        // A page marked fake does not count, nor one whose pageEnded is still false, even if the
        // text is already visible.
        waitFor(() -> pm.buildState == PXNavPageManager.BUILD_STATE_RUN && pm.currentPage != null && !pm.currentPage.fake
                && pm.currentPage.pageEnded && pm.contentView.getChildCount() > 0 && texts().contains(text));
    }

    List<String> texts() {
        List<Object> l = new ArrayList<>();
        collect(pm.contentView, l, null, TextView.class);
        // Texts come in depth-first tree order, which position comparisons on this list rely on.
        List<String> s = new ArrayList<>();
        for (Object o : l) s.add(((TextView) o).getText().toString());
        return s;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View v, Class<T> c) {
        List<Object> l = new ArrayList<>();
        collect(v, l, null, c);
        // Depth-first, so the outermost or earliest match is returned; null when none is visible.
        return l.isEmpty() ? null : (T) l.get(0);
    }

    static void collect(View v, List<Object> out, View skip, Class<?> c) {
        // A hidden or skipped view ends the walk for its whole subtree, even for children marked
        // VISIBLE.
        if (v == null || v == skip || v.getVisibility() != View.VISIBLE) return;
        // A matching group is added before its children, giving pre-order.
        if (c.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, skip, c);
    }

    /** Touches the button of the block showing text. */
    void tap(String text) {
        // The search starts at the content view, so header and footer buttons count as well.
        PXNavBoutonData b = button(pm.contentView, text);
        assertNotNull("no button for " + text, b);
        tap((View) b);
    }

    /** A short touch on v: down, then up 50 ms later. */
    static void tap(View v) {
        // Both events share the down time t, and the up is stamped t + 50, a short tap rather than
        // a long press, at (1, 1) near the view's top-left corner.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The innermost button showing text, or the button of the innermost block showing it. */
    static PXNavBoutonData button(View v, String text) {
        // Only a visible group can be a block or hold a button; anything else gives null.
        if (!(v instanceof ViewGroup) || v.getVisibility() != View.VISIBLE) return null;
        ViewGroup g = (ViewGroup) v;
        // Children are searched first, so the deepest match wins over its ancestors.
        for (int i = 0; i < g.getChildCount(); i++) {
            PXNavBoutonData b = button(g.getChildAt(i), text);
            if (b != null) return b;
        }
        List<Object> l = new ArrayList<>();
        collect(g, l, null, TextView.class);
        // Reached only when no child returned a button: the text must still be visible somewhere
        // in this group.
        if (l.stream().noneMatch(o -> ((TextView) o).getText().toString().equals(text))) return null;
        if (g instanceof PXNavBoutonData) return (PXNavBoutonData) g;
        // As the child search failed, a button child found here does not itself show the text; it
        // is the block's button beside it.
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof PXNavBoutonData) return (PXNavBoutonData) g.getChildAt(i);
        // With no button at this level, the parent tries next.
        return null;
    }
}
