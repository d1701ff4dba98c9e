/*
 * Tests video playback through the redirect follower. ta 5 sends the sign-in cookie to the video
 * server, and the redirect to the stream gives a session. The engine then starts
 * PXNavVideoActivity with the stream URL and that session as a cookie extra. An error document, a
 * redirect to rtsp or an empty description each lead to the video error page with a code. The last
 * test drives PXNavHttpRedirect directly and reads the status it reports.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.widget.VideoView;

import fr.jalrevan.pxnav.activities.PXNavVideoActivity;
import fr.jalrevan.pxnav.http.PXNavHttpRedirect;

import java.io.ByteArrayOutputStream;
import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.Backend;
import stubs.Servers;

/** Job 10: ta 5 follows the video server's redirect, keeps its session cookie and opens the player; an error document or an unplayable stream gives the video error page. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends EngineTest {
    @After
    public void signOut() {
        // The cookie is held in the PXAppParam singleton, so it is cleared here to keep it from
        // reaching other tests.
        PXAppParam.getInstance().httpCookie = null;
    }

    @Test
    public void videoOpensItsStreamWithTheSessionCookieAndAnErrorDocumentGivesTheErrorPage() {
        // on a device the splash's web view lets CookieSyncManager.getInstance run; Robolectric wants createInstance
        CookieSyncManager.createInstance(activity);
        // the sign-in cookie
        PXAppParam.getInstance().httpCookie = new HttpCookie("wassup", "k1");
        tap("Les blocs");
        waitShown("Regarder le direct");
        tap("Regarder le direct");
        Intent[] play = new Intent[1];
        // The player intent starts only after the redirect is followed, so the test waits for it.
        waitFor(() -> (play[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String url = play[0].getStringExtra("url");
        assertTrue(url, url.startsWith("http://pages.splash.example/m6_video.cgi?v=direct&s="));
        // The cookie extra is JSESSIONID= followed by whatever follows &s= in the stream URL.
        assertEquals("JSESSIONID=" + url.substring(url.indexOf("&s=") + 3), play[0].getStringExtra("cookie"));
        // The request to the video server carried the sign-in cookie in its Cookie header.
        assertEquals("wassup=k1", Backend.requests.stream().filter(r -> r.uri.equals("/m6_video.cgi?v=direct")).findFirst().get().headers.getFirst("Cookie"));
        PXNavVideoActivity player = Robolectric.buildActivity(PXNavVideoActivity.class, play[0]).setup().get();
        ShadowVideoView video = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
        // Built from that intent, the player's VideoView is in the START state.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        PXNavPageManager.onBack();
        waitShown("Les infos du jour");
        tap("Les vidéos");
        waitShown("Voir le replay");
        tap("Voir le replay");
        // The replay answers with an error document, which gives the video error page with its
        // code, title and description.
        waitShown("Code 404");
        assertTrue(texts().containsAll(List.of("Impossible de lire la vidéo", "Cette vidéo n'est pas disponible.")));
    }

    @Test
    public void streamRedirectOrErrorWithAnEmptyFieldGivesTheErrorPageAndTheStatusIsReported() {
        CookieSyncManager.createInstance(activity);
        PXAppParam.getInstance().httpCookie = new HttpCookie("wassup", "k1");
        // a video server that sends a stream to rtsp, or answers an error with no description
        Servers.http.createContext("/m6_live.cgi", ex -> {
            // The query picks the case: v=rtsp answers with a 302 to an rtsp URL, and any other
            // query gets an error document whose description is empty.
            if (ex.getRequestURI().getQuery().equals("v=rtsp")) {
                ex.getResponseHeaders().set("Location", "rtsp://pages.splash.example/live");
                ex.sendResponseHeaders(302, -1);
            } else {
                byte[] b = "<r><error><code>500</code><title>Impossible de lire la vidéo</title><description></description></error></r>".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/xml");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            }
            ex.close();
        });
        try {
            // A redirect to rtsp gives the error page with code 1002.
            pm.playVideo("http://pages.splash.example/m6_live.cgi?v=rtsp");
            waitShown("Code 1002");
            // An empty description still gives the page, with the document's own code 500.
            pm.playVideo("http://pages.splash.example/m6_live.cgi?v=vide");
            waitShown("Code 500");
        } finally {
            // The handler is removed in finally, so a failed wait does not leave it in place.
            Servers.http.removeContext("/m6_live.cgi");
        }

        // A one-element array lets the callbacks store the result, where 0 means no callback yet,
        // errorDownload stores -1 and FinishDownload stores its code.
        int[] status = {0};
        new PXNavHttpRedirect(new PXNavHttpRedirect.RedirectDelegate() {
            public void errorDownload(String source) {
                status[0] = -1;
            }

            public void FinishDownload(int code, String url, String mime, ByteArrayOutputStream data, String domain, HttpCookie cookie) {
                status[0] = code;
            }

            public void urlRedirect(int code, String url, String domain) {
            }
        }).execute("http://pages.splash.example/m6_video.cgi?v=direct", null);
        waitFor(() -> status[0] != 0);
        // Following the video URL must end with the code 200.
        assertEquals(200, status[0]);
    }
}
