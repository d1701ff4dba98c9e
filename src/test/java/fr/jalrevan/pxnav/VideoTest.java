package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.widget.VideoView;

import fr.jalrevan.pxnav.activities.PXNavVideoActivity;

import java.net.HttpCookie;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.Backend;

/** Job 10: ta 5 follows the video server's redirect, keeps its session cookie and opens the player; an error document gives the video error page. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends EngineTest {
    @After
    public void signOut() {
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
        waitFor(() -> (play[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String url = play[0].getStringExtra("url");
        assertTrue(url, url.startsWith("http://pages.splash.example/m6_video.cgi?v=direct&s="));
        assertEquals("JSESSIONID=" + url.substring(url.indexOf("&s=") + 3), play[0].getStringExtra("cookie"));
        assertEquals("wassup=k1", Backend.requests.stream().filter(r -> r.uri.equals("/m6_video.cgi?v=direct")).findFirst().get().headers.getFirst("Cookie"));
        PXNavVideoActivity player = Robolectric.buildActivity(PXNavVideoActivity.class, play[0]).setup().get();
        ShadowVideoView video = shadowOf(find(player.getWindow().getDecorView(), VideoView.class));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        PXNavPageManager.onBack();
        waitShown("Les infos du jour");
        tap("Les vidéos");
        waitShown("Voir le replay");
        tap("Voir le replay");
        waitShown("Code 404");
        assertTrue(texts().containsAll(List.of("Impossible de lire la vidéo", "Cette vidéo n'est pas disponible.")));
    }
}
