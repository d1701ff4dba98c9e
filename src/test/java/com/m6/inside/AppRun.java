/*
 * Drives the app under Robolectric. The constructor starts the stub servers and installs the push
 * services package. start launches PXNavM6Activity and jumps its splash straight to the GCM step.
 * waitFor advances the main looper until a condition holds. Tests call shown to see that a page is
 * fully built, and runServices and deliverStartedActivity to play the system's part. stop waits
 * for pending HTTP work before destroying the activity.
 */
package com.m6.inside;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import fr.jalrevan.pxnav.PXAppParam;
import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.http.PXNavHttp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part for the app's tests: the device, the main looper, services the app starts, the screen. */
final class AppRun {
    /**
     * Every page url starts with this. shown(page) compares the manager's current url to BASE plus
     * the page code, for example BASE + "PG_PHOTO&ta=2".
     */
    static final String BASE = "http://pages.splash.example/m6_appli2.cgi?";
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<PXNavM6Activity> screen;
    PXNavM6Activity activity;
    final PXNavPageManager pm = PXNavPageManager.getInstance();

    /** A device with the push services installed. */
    AppRun() throws Exception {
        stubs.Servers.start();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.google.android.gms";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.enabled = true;
        // Registered with the shadow package manager, so code that checks for this package finds
        // it installed and enabled.
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Launches the activity with intent and runs its start from the step after sign-in and subscription check (7) to the home page. */
    AppRun start(Intent intent) {
        screen = Robolectric.buildActivity(PXNavM6Activity.class, intent).setup();
        activity = screen.get();
        // PXAppParam gets the running activity before the splash steps are run by hand below.
        PXAppParam.getInstance().init(activity);
        PXNavSplash splash = (PXNavSplash) activity.findViewById(activity.POS_SPLASH);
        // Setting the step to ETAPE_GCM skips the steps before it, and doEtape runs on from there.
        // The wait holds until the splash reaches ETAPE_RUN and a page is shown.
        splash.etape = PXNavSplash.ETAPE_GCM;
        splash.doEtape();
        waitFor(() -> splash.etape == PXNavSplash.ETAPE_RUN && shown());
        return this;
    }

    boolean shown() {
        // A page counts as shown only when the manager is in its run state and the current page is
        // not fake and has ended its build.
        return pm.buildState == PXNavPageManager.BUILD_STATE_RUN && pm.currentPage != null && !pm.currentPage.fake && pm.currentPage.pageEnded;
    }

    boolean shown(String page) {
        return shown() && (BASE + page).equals(pm.currentXmlUrl);
    }

    final List<String> ran = new ArrayList<>();

    /** Runs each service the app asked for, as the system does. */
    void runServices() throws Exception {
        Intent it;
        while ((it = shadowOf(app).getNextStartedService()) != null) {
            // An intent with no explicit component is resolved through the package manager, and
            // its first matching service is used.
            String name = it.getComponent() != null ? it.getComponent().getClassName()
                    : app.getPackageManager().queryIntentServices(it, 0).get(0).serviceInfo.name;
            Class<?> c = Class.forName(name);
            ran.add(c.getSimpleName());
            // IntentServices get handleIntent, which runs onHandleIntent on this thread. Other
            // services get one startCommand with start id 1. Each is destroyed afterwards, and its
            // simple name is recorded in ran.
            if (IntentService.class.isAssignableFrom(c)) {
                Robolectric.buildIntentService(c.asSubclass(IntentService.class), it).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(c.asSubclass(Service.class), it).create().startCommand(0, 1).destroy();
            }
        }
    }

    /** Delivers the activity intent the app asked for to the running activity (singleTop): paused, new intent, resumed. */
    void deliverStartedActivity() {
        screen.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(BooleanSupplier cond) {
        // The content view is drawn into a 320 x 470 bitmap on each round, so code run from onDraw
        // also takes place during the wait.
        Canvas c = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Fails after 15 seconds of wall time, reporting the build state and the current url. Each
        // round advances the looper clock by 100 ms and sleeps 10 ms so that background threads
        // can progress.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out " + pm.buildState + " " + pm.currentXmlUrl, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pm.contentView != null) pm.contentView.draw(c);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    void stop() {
        // Waits until PXNavHttp has no queued request and every connection state is 0, so no
        // request finishes after the activity is destroyed.
        waitFor(() -> PXNavHttp.getInstance().arraylist.isEmpty() && Arrays.stream(PXNavHttp.getInstance().connectionstate).allMatch(c -> c == 0));
        if (screen != null) screen.pause().stop().destroy();
        screen = null;
    }
}
