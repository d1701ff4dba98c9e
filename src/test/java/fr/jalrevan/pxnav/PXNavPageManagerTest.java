/*
 * Page navigation tests for PXNavPageManager, run against the sample pages. Each test starts on
 * the home page and moves with taps, setNextPage and PXNavPageManager.onBack. It then checks the
 * page stack length, currentXmlUrl and the URIs the backend recorded. Together the tests cover the
 * page stack, restored scroll offsets, the home link, deep links, the page and image caches, and
 * the two ways a failed load is handled.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Servers;

/** Jobs 1 (the engine's part), 3, 5 and 6 on the sample pages of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PXNavPageManagerTest extends EngineTest {
    @Test
    public void homePageIsBuiltFromTheHomeDocument() {
        // The home document's labels and headline must be on screen before any tap has been made.
        List<String> t = texts();
        assertTrue(t.containsAll(List.of("M6 mobile", "Infos", "Les vidéos", "Toutes les vidéos", "Ce soir : le grand direct de la rédaction.")));
        assertEquals(1, ready);
        assertEquals(BASE + "PG_ACC", pm.currentXmlUrl);
        // Showing the home page sets the tracking page title.
        assertEquals("Accueil", PXAppParam.getInstance().tracking.page_titre);
        // The first request the backend recorded is the home page fetch, so nothing is asked for
        // before it, and it must carry a PXCH header.
        Backend.Request home = Backend.requests.get(0);
        assertEquals("/m6_appli2.cgi?PG_ACC", home.uri);
        assertNotNull(home.headers.getFirst("PXCH"));
        // the prefetch the home page asks for lands in the page cache a second after it is shown
        waitFor(() -> pm.nativeCacheXmlCheck(BASE + "PG_VIDEOS") == 1);
    }

    @Test
    public void linkOpensNextPageAndBackReturnsToItWithItsScroll() {
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        // The stack counts the pages opened above the home page: one after the first link, two
        // after the second.
        assertEquals(1, pm.nativeGetStackLength());
        ScrollView content = find(pm.currentPage, ScrollView.class);
        // The offset is set before leaving, so the test can check that back brings the same 150 px
        // back.
        content.scrollTo(0, 150);
        tap("Le match en vidéo");
        waitShown("Retour aux infos");
        assertEquals(2, pm.nativeGetStackLength());

        assertTrue(PXNavPageManager.onBack());
        waitShown("Le match en vidéo");
        // The restored offset is applied after the page is shown, so the test waits for it instead
        // of asserting at once.
        waitFor(() -> find(pm.currentPage, ScrollView.class).getScrollY() == 150);
        assertTrue(PXNavPageManager.onBack());
        waitShown("Les infos du jour");
        assertEquals(0, pm.nativeGetStackLength());
        // Once the stack is empty, onBack returns false.
        assertFalse(PXNavPageManager.onBack());
    }

    @Test
    public void homeLinkUnwindsTheStackAndDeepLinkOpensItsPage() {
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        tap("Le match en vidéo");
        waitShown("Retour aux infos");
        tap("Retour aux infos");
        waitShown("Retour à l'accueil");
        // Three pages deep, the home link pops every page at once instead of pushing a fourth.
        assertEquals(3, pm.nativeGetStackLength());
        tap("Retour à l'accueil");
        waitShown("Les infos du jour");
        assertEquals(0, pm.nativeGetStackLength());

        // nativeGetUrlLink turns the bare page code into the full page URL, which currentXmlUrl
        // then equals; opening it from home pushes one page.
        pm.setNextPage(pm.nativeGetUrlLink("PG_VIDEOS"), false);
        waitShown("Retour aux infos");
        assertEquals(BASE + "PG_VIDEOS", pm.currentXmlUrl);
        assertEquals(1, pm.nativeGetStackLength());
    }

    @Test
    public void backWhileAPageStartsIsDroppedAndAStoreLinkWithNoStoreIsIgnored() {
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        // A back press while PG_VIDEOS is starting still returns true but is dropped: the new page
        // opens and the stack grows from 1 to 2.
        pm.setNextPage(BASE + "PG_VIDEOS", false);
        assertTrue(PXNavPageManager.onBack());
        waitShown("Retour aux infos");
        assertEquals(BASE + "PG_VIDEOS", pm.currentXmlUrl);
        assertEquals(2, pm.nativeGetStackLength());

        // a device with no store app
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an activity that no app handles fails, so the
        // market link leaves buildState at BUILD_STATE_RUN and pushes nothing; back then lands on
        // the previous page.
        pm.setNextPage("market://details?id=com.m6.inside", false);
        assertEquals(PXNavPageManager.BUILD_STATE_RUN, pm.buildState);
        assertTrue(PXNavPageManager.onBack());
        waitShown("Le match en vidéo");
    }

    @Test
    public void pageSeenBeforeComesFromTheCacheUntilTheCacheIsCleared() {
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        PXNavPageManager.onBack();
        waitShown("Les infos du jour");
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        // The second visit is shown from the page cache, and the engine then asks again with
        // cache=2 appended, so the plain page URI and its image are each fetched only once.
        waitFor(() -> Backend.uris().contains("/m6_appli2.cgi?PG_NEWS&cache=2"));
        assertEquals(1, Collections.frequency(Backend.uris(), "/m6_appli2.cgi?PG_NEWS"));
        assertEquals(1, Collections.frequency(Backend.uris(), "/img/infos.png?w=100&h=70"));
        assertNotNull(pm.nativeCacheImgPop("http://pages.splash.example/img/infos.png?w=100&h=70"));

        // actionClearCache empties both caches: the page check drops to 0, and the image, keyed by
        // its full URL, pops null.
        pm.actionClearCache();
        assertEquals(0, pm.nativeCacheXmlCheck(BASE + "PG_NEWS"));
        assertNull(pm.nativeCacheImgPop("http://pages.splash.example/img/infos.png?w=100&h=70"));
    }

    @Test
    public void loadFailureGoesBackThenShowsTheLocalErrorPage() {
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        // The first failed load leaves PG_NEWS in place with the stack still at 1, so the missing
        // page is never pushed.
        pm.setNextPage(BASE + "PG_ABSENTE", false);
        waitFor(() -> Backend.uris().contains("/m6_appli2.cgi?PG_ABSENTE"));
        waitShown("Le match en vidéo");
        assertEquals(BASE + "PG_NEWS", pm.currentXmlUrl);
        assertEquals(1, pm.nativeGetStackLength());

        // A second failure shows the local error page; its Réessayer button returns to the home
        // page and leaves the content view with one child.
        pm.setNextPage(BASE + "PG_ABSENTE", false);
        waitFor(() -> texts().contains("Réessayer"));
        assertTrue(texts().contains("Le service est momentanément indisponible. Vérifiez votre connexion puis réessayez."));
        tap("Réessayer");
        waitShown("Les infos du jour");
        assertEquals(1, pm.contentView.getChildCount());
    }

    @Test
    public void truncatedPageIsALoadFailureAndAFailedRefreshKeepsTheCachedPage() throws Exception {
        // The page is compressed in memory so that exactly half of the gzip bytes can be served.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(Files.readAllBytes(Paths.get("stubs/pages/PG_VIDEOS.xml")));
        }
        // the connection drops halfway through the page
        Servers.http.createContext("/m6_cut.cgi", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/m6app");
            // Content-Length is set to the cut size, so the HTTP exchange itself completes and
            // only the gzip stream is broken; the engine must still count this as a failed load
            // and stay on PG_NEWS.
            ex.sendResponseHeaders(200, gz.size() / 2);
            ex.getResponseBody().write(gz.toByteArray(), 0, gz.size() / 2);
            ex.close();
        });
        tap("Les infos du jour");
        waitShown("Le match en vidéo");
        pm.setNextPage("http://pages.splash.example/m6_cut.cgi?PG_VIDEOS", false);
        waitShown("Le match en vidéo");
        assertEquals(BASE + "PG_NEWS", pm.currentXmlUrl);
        // The handler is removed so it does not outlive this test.
        Servers.http.removeContext("/m6_cut.cgi");

        // offline, the news page opens from the cache and stays
        PXNavPageManager.onBack();
        waitShown("Les infos du jour");
        // Pending downloads finish before the servers stop, so the stop cuts none of them.
        waitDownloads();
        Servers.stop();
        try {
            tap("Les infos du jour");
            waitShown("Le match en vidéo");
            waitDownloads();
            // Offline, the news page opens from the cache, and the failed refresh neither replaces
            // it nor pops it.
            assertEquals(BASE + "PG_NEWS", pm.currentXmlUrl);
            assertEquals(1, pm.nativeGetStackLength());
            assertTrue(texts().contains("Le match en vidéo"));
        } finally {
            // The servers are restarted in finally, so later tests find the backend even when an
            // assertion fails.
            Servers.start();
        }
    }

}
