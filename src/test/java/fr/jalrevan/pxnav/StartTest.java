/*
 * Tests the whole start from the launcher without the EngineTest setup: splash, sign-in screen,
 * subscription check, then the home page or the offers screen. run() stands in for the device
 * loop. It advances the main looper, draws frames, opens the sign-in activity the app starts and
 * closes it again once it finishes, then resumes the app. launch() drives sign-in with a given
 * account, and tearDown waits out the downloads and releases the page manager and the sign-in
 * manager between tests.
 */
package fr.jalrevan.pxnav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m6.inside.PXNavM6Activity;
import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.R;

import fr.jalrevan.pxnav.http.PXNavHttp;
import fr.jalrevan.pxnav.views.datas.PXNavBoutonData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Jobs 1 and 2 from the launcher: splash, sign-in screen, subscription check, then home page or offers screen; a deep link (job 3) to the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    ActivityController<PXNavM6Activity> app;
    ActivityController<AuthenticationUI> signIn;
    /**
     * The decor view is drawn into this 320x470 bitmap on each turn of run(), so views get frames
     * as on a device.
     */
    final Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    @After
    public void tearDown() {
        // Waits until the HTTP queue is empty and every connection state is 0, so no download runs
        // into the next test.
        run(() -> PXNavHttp.getInstance().arraylist.isEmpty() && Arrays.stream(PXNavHttp.getInstance().connectionstate).allMatch(c -> c == 0));
        // destroy is called only when a content view exists; the non-subscriber test never builds
        // one.
        if (PXNavPageManager.getInstance().contentView != null) PXNavPageManager.destroy();
        OLAuthenticationManager.getInstance().shutdown();
    }

    @Test
    public void subscriberSignsInAndSeesTheHomePage() throws Exception {
        launch("alice@mail.example", "alice-pass");
        run(() -> texts(app.get().getWindow().getDecorView()).contains("Les infos du jour"));
        List<String> uris = Backend.uris();
        // PG_LAUNCH must be requested before the subscription check PG_CHECKM6.
        assertTrue(uris.indexOf("/m6_appli.cgi?PG_LAUNCH") < uris.indexOf("/m6_appli.cgi?PG_CHECKM6"));
        Backend.Request check = Backend.requests.stream().filter(r -> r.uri.endsWith("PG_CHECKM6")).findFirst().get();
        // PXALIAS carries the account's string in URL-safe Base64 with no padding, and PXSC
        // carries GP.
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString("33612345678".getBytes()), check.headers.getFirst("PXALIAS"));
        assertEquals("GP", check.headers.getFirst("PXSC"));

        // back on the home page: a second press while the toast shows exits, a press long after asks again
        back();
        // The first press shows the exit toast; 2.1 s later the second press falls outside the
        // exit window, so the app shows the toast again and keeps running.
        Thread.sleep(2100);
        back();
        assertFalse(app.get().isFinishing());
        assertEquals("Appuyez une nouvelle fois sur Retour pour quitter M6 mobile.", ShadowToast.getTextOfLatestToast());
        // This third press comes while that toast is showing, so the activity finishes.
        back();
        assertTrue(app.get().isFinishing());
    }

    void back() {
        // A down event followed by an up event makes one full back press.
        app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void deepLinkToTheRunningAppOpensItsPageOnce() throws Exception {
        launch("alice@mail.example", "alice-pass");
        run(() -> texts(app.get().getWindow().getDecorView()).contains("Les infos du jour"));
        PXNavPageManager pm = PXNavPageManager.getInstance();
        // The deep link arrives as a new intent on the running activity; the wait lasts until
        // PG_NEWS is built and running and the current page is no longer a fake one.
        app.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("m6mobile://x/PG_NEWS"))).resume();
        run(() -> pm.currentXmlUrl.endsWith("PG_NEWS") && pm.buildState == PXNavPageManager.BUILD_STATE_RUN && !pm.currentPage.fake);
        // A plain pause and resume must not open the link again: the stack stays at 1 and PG_NEWS
        // is fetched once.
        app.pause().resume(); // back from the player, a share or the background
        run(() -> PXNavHttp.getInstance().arraylist.isEmpty());
        assertEquals(1, pm.nativeGetStackLength());
        assertEquals(1, Collections.frequency(Backend.uris(), "/m6_appli2.cgi?PG_NEWS"));
    }

    @Test
    public void nonSubscriberGetsTheOffersScreenWhoseButtonSignsInAgain() throws Exception {
        launch("bruno@mail.example", "bruno-pass");
        View splash = app.get().findViewById(app.get().POS_SPLASH);
        run(() -> texts(splash).stream().anyMatch(t -> t.startsWith("Vous devez être abonné à M6 mobile")));
        // The offers screen lives in the splash view, and no page content view is ever created.
        assertTrue(PXNavPageManager.getInstance().contentView == null);
        // signIn is cleared so that run waits for a new sign-in screen, started by the offers
        // button.
        signIn = null;
        EngineTest.tap(EngineTest.find(splash, PXNavBoutonData.class));
        run(() -> signIn != null);
    }

    void launch(String login, String password) throws Exception {
        stubs.Servers.start();
        Backend.requests.clear();
        // The cache directory reports 100000 blocks with 50000 of them free and available.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getCacheDir(), 100000, 50000, 50000);
        app = Robolectric.buildActivity(PXNavM6Activity.class).setup();
        // The app starts the sign-in screen on its own; run builds it once its intent appears.
        run(() -> signIn != null);
        ((EditText) signIn.get().findViewById(R.id.list_select_account)).setText(login);
        ((EditText) signIn.get().findViewById(R.id.password_account)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        signIn.get().findViewById(R.id.button_authenticate).performClick();
    }

    /** The device: main looper, frames, the sign-in screen the app starts and closes. */
    void run(BooleanSupplier until) {
        // The loop gives up after 20 s of wall time, and the failure message lists the URIs
        // requested so far.
        long end = System.currentTimeMillis() + 20000;
        while (!until.getAsBoolean()) {
            assertTrue("timed out " + Backend.uris(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A frame is drawn on each turn so that work tied to drawing also runs.
            if (app != null) app.get().getWindow().getDecorView().draw(screen);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // When the app starts the sign-in activity, the app is paused and that activity is
            // built from the same intent.
            if (next != null && next.getComponent().getClassName().equals(AuthenticationUI.class.getName())) {
                app.pause();
                signIn = Robolectric.buildActivity(AuthenticationUI.class, next).setup();
            }
            // Once sign-in finishes, it is taken down only once, since isDestroyed turns true
            // after destroy, and the app is resumed.
            if (signIn != null && signIn.get().isFinishing() && !signIn.get().isDestroyed()) {
                signIn.pause().stop().destroy();
                app.resume();
            }
            // A real 10 ms pause lets download threads move between looper turns.
            SystemClock.sleep(10);
        }
    }

    /**
     * Gathers the text of every TextView under v, in the order collect visits them.
     */
    static List<String> texts(View v) {
        List<Object> l = new ArrayList<>();
        EngineTest.collect(v, l, null, TextView.class);
        List<String> s = new ArrayList<>();
        for (Object o : l) s.add(((TextView) o).getText().toString());
        return s;
    }
}
