/*
 * Drives the app's push handling through AppRun and checks what reaches the push server, the
 * notification manager and the screen. Each test starts the main activity, delivers messages as
 * broadcasts of the receive action, and then runs the services those broadcasts queue. It reads
 * back the requests recorded in PushServer.requests, the posted notifications and the names in
 * run.ran. The cases are: token registration at start and on refresh, background messages becoming
 * one notification, a notification tap starting the app, foreground messages as a dialog or toast,
 * and the older registration broadcast.
 */
package com.m6.inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PushServer;

/** Job 13: push registration, messages, notifications and their taps, from the start sequence's push step. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A new run is made for each test in setUp; the tests use its app, activity, page manager (pm)
     * and the ordered list of services it ran (ran).
     */
    AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // The request list is static and outlives a test, so it is cleared here; otherwise the
        // first test's check that exactly one request exists after start would count requests from
        // earlier tests.
        PushServer.requests.clear();
    }

    void start() {
        // Opens the main activity with no push extras, unlike a notification tap, so it lands on
        // its usual first page.
        run.start(new Intent(run.app, PXNavM6Activity.class));
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so each test ends its run before the next one
        // builds a new one.
        run.stop();
    }

    /** The push service delivers a message, as its stand-in's receiver gets it. */
    void push(String ty, String body, String pg) throws Exception {
        // In these tests ty 1 gives a notification in the background or a toast in the foreground,
        // and ty 2 gives an alert dialog. pg names the page to open, a URL, or nothing; body is
        // the text shown.
        Intent m = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.m6.inside");
        m.putExtra("from", "sender").putExtra("ty", ty).putExtra("body", body).putExtra("pg", pg);
        run.app.sendBroadcast(m);
        // Idling delivers the broadcast on the main looper, and runServices then runs the service
        // the receiver started; without both, no notification or dialog exists yet.
        run.idle();
        run.runServices();
    }

    Notification notification() {
        List<Notification> l = shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is required, so a second message must replace the first rather
        // than add another.
        assertEquals(1, l.size());
        return l.get(0);
    }

    void background() {
        // Declares the app's process as cached, so the app counts as in the background; the pid 1
        // and empty package list are not otherwise used here.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(run.app.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) run.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
    }

    @Test
    public void tokenIsRegisteredAtStartAndAgainOnRefresh() throws Exception {
        start();
        run.runServices();
        // Asks for the token with the same sender id and scope, so it must equal the one the
        // registration sent.
        String token = InstanceID.getInstance(run.app).getToken(run.app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertEquals(1, PushServer.requests.size());
        assertEquals("/m6_gcm.cgi", PushServer.requests.get(0).path);
        assertEquals(token, PushServer.requests.get(0).token);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(run.app).getBoolean(PXGcmServerRequests.SENT_TOKEN_TO_SERVER, false));

        // the push service renews the token in a process the activity has not run in
        PXGcm.getInstance().activity = null;
        // setPackage limits the refresh intent to this app, so the app's own ID listener service
        // handles it.
        run.app.startService(new Intent("com.google.android.gms.iid.InstanceID").setPackage(run.app.getPackageName()));
        run.runServices();
        // The order is registration at start, the listener on refresh, then the registration the
        // listener starts again.
        assertEquals(List.of("PXGcmServerRequests", "PXGcmIDListenerService", "PXGcmServerRequests"), run.ran);
        assertEquals(2, PushServer.requests.size());
        assertEquals(token, PushServer.requests.get(1).token);

        PXGcm.getInstance().activity = run.activity;
        // No runServices follows, so the unregister request is recorded by this call itself and
        // becomes request index 2.
        PXGcmServerRequests.desenregistrement(token);
        assertEquals("unregister", PushServer.requests.get(2).what);
        assertEquals(token, PushServer.requests.get(2).token);
    }

    @Test
    public void backgroundMessageGivesOneNotificationWhoseTapOpensItsPage() throws Exception {
        start();
        background();
        push("1", "Le direct arrive", "PG_VIDEOS"); // not tapped: the next message's notification replaces it
        push("1", "Le direct commence", "PG_NEWS");
        // subList skips the first entry, the registration service that start queued; each of the
        // two messages ran the listener once.
        assertEquals(List.of("PXGcmListenerService", "PXGcmListenerService"), run.ran.subList(1, run.ran.size()));
        Notification n = notification();
        assertEquals("M6 mobile", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Le direct commence", n.extras.getString(Notification.EXTRA_TEXT));
        // A background message only posts a notification; no activity is started until it is
        // tapped.
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // Sending the content intent starts the activity, deliverStartedActivity hands it to the
        // run, and the page from pg opens.
        n.contentIntent.send();
        run.deliverStartedActivity();
        run.waitFor(() -> run.shown("PG_NEWS"));

        // Here pg holds a URL instead of a page name: the tap yields an ACTION_VIEW intent for it
        // while the current page stays PG_NEWS.
        push("1", "Nouvelle version", "http://play.google.com/store/apps/details?id=com.m6.inside");
        notification().contentIntent.send();
        run.deliverStartedActivity();
        Intent store = shadowOf(run.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.m6.inside", store.getDataString());
        assertTrue(run.shown("PG_NEWS"));
    }

    @Test
    public void notificationTapStartsTheAppOnItsPage() throws Exception {
        // Gives the extras a notification tap carries, with fromapp false, so the app cold-starts
        // straight on PG_NEWS.
        Intent tap = new Intent(run.app, PXNavM6Activity.class).putExtra("fromapp", false).putExtra("ty", 1);
        run.start(tap.putExtra("body", "Le direct commence").putExtra("pg", "PG_NEWS"));
        run.waitFor(() -> run.shown("PG_NEWS"));
        // A stack length of 1 means the page replaced the start page instead of being pushed on
        // top of it.
        assertEquals(1, run.pm.nativeGetStackLength());
    }

    @Test
    public void foregroundMessageShowsDialogOrToast() throws Exception {
        start();
        // Even in the foreground a ty 2 message posts one notification, and it also starts the
        // activity, which shows the alert with the body as message and the "J'y vais" button that
        // opens pg.
        push("2", "Le match commence", "PG_NEWS");
        notification();
        run.deliverStartedActivity();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Le match commence", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals("J'y vais", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.waitFor(() -> run.shown("PG_NEWS"));

        // A ty 1 message in the foreground only shows its body as a toast; after idling, the page
        // is still PG_NEWS and PG_ACC was not opened.
        push("1", "But !", "PG_ACC");
        run.deliverStartedActivity();
        assertEquals("But !", ShadowToast.getTextOfLatestToast());
        run.idle();
        assertTrue(run.shown("PG_NEWS"));

        // an alert without a page: its button only closes it
        push("2", "Rendez-vous ce soir", null);
        run.deliverStartedActivity();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.idle();
        assertTrue(run.shown("PG_NEWS"));
    }

    @Test
    public void olderClientRegistersItsIdWithTheServer() throws Exception {
        start();
        // The registration broadcast carries the id in registration_id; PXGcmIntentService runs
        // last and sends that id to /gcm/register.
        Intent r = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.m6.inside");
        run.app.sendBroadcast(r.putExtra("registration_id", "old-id-1"));
        run.idle();
        run.runServices();
        assertEquals("PXGcmIntentService", run.ran.get(run.ran.size() - 1));
        PushServer.Request last = PushServer.requests.get(PushServer.requests.size() - 1);
        assertEquals("/gcm/register", last.path);
        assertEquals("old-id-1", last.token);
    }
}
