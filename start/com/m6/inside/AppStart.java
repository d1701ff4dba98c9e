/*
 * Runs the app inside a Robolectric test, keeping one controller per started activity on a stack
 * whose top is the screen in front. Each pass of the loop in start first advances the main looper.
 * It then builds any activity the app has just started, fills in the sign-in form once per new
 * top, and tears down a finishing top. The loop stops at the time limit or when the stack empties.
 * The screen left on top is then printed through print, and the bitmap from draw is saved as a
 * PNG.
 */
package com.m6.inside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's host for a run on this machine: starts the stand-in servers, launches PXNavM6Activity under
 * Robolectric and plays the device's part only: lifecycle, main looper, the activities the app starts, and the
 * typing a user does on the sign-in screen (-Dlogin=, -Dpassword=). Then prints the texts the screen shows and
 * writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Controllers of the started activities, the last one started on top; a covered activity is
     * paused and is resumed only when the one above it is popped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        stubs.Servers.start();
        // a device's WebView makes its cookie manager ready; Robolectric's WebView does not
        android.webkit.CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        stack.push(Robolectric.buildActivity(PXNavM6Activity.class).setup());
        // The time limit comes from -Dseconds and defaults to 20; with -Dseconds=5 the loop stops
        // 5000 ms after this line, even if activities remain.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 20) * 1000;
        boolean typed = false;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            // Runs the main-looper tasks due within the next 100 ms of simulated time; the real 50
            // ms sleep then gives other threads time to post work for the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // Each started intent is taken only once, and at most one per pass; an intent with no
            // component is dropped and no activity is built for it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.peek().pause();
                stack.push(Robolectric.buildActivity(cls, next).setup());
                // The new top may itself be a sign-in screen, so the form may be filled again.
                typed = false;
            }
            Activity top = stack.peek().get();
            // typed stays true once type returns, so the form is filled at most once per top
            // activity, even when no -Dlogin is given.
            if (!typed && top instanceof com.orange.authentication.manager.ui.AuthenticationUI) {
                typed = type(top);
            }
            // A finishing top goes through pause, stop and destroy in lifecycle order; the
            // activity below was only paused when it was covered, so it is resumed.
            if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().resume();
            } else {
                draw(top.getWindow().getDecorView()); // as the screen does: drawing starts the image downloads
            }
        }
        // An empty stack means every activity finished before the time limit, so there is no
        // screen left to print.
        if (stack.isEmpty()) {
            System.out.println("The app has finished.");
            return;
        }
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        System.out.println("Screen of " + top.getClass().getSimpleName() + ":");
        print(root);
        Bitmap bitmap = draw(root);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static Bitmap draw(View root) {
        // A view that is not laid out has width or height 0, and createBitmap rejects zero sizes,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What a user types on the sign-in screen. */
    private boolean type(Activity signIn) {
        String login = System.getProperty("login");
        // Without -Dlogin the form stays empty, but returning true still marks this screen as
        // handled.
        if (login == null) return true;
        ((EditText) signIn.findViewById(com.orange.authentication.manager.ui.R.id.list_select_account)).setText(login);
        ((EditText) signIn.findViewById(com.orange.authentication.manager.ui.R.id.password_account)).setText(System.getProperty("password", ""));
        // Gives the main looper a second of simulated time to process the text changes before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        signIn.findViewById(com.orange.authentication.manager.ui.R.id.button_authenticate).performClick();
        return true;
    }

    private static void print(View v) {
        // A view that is not visible hides its whole subtree, so nothing below it is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // Non-empty texts are printed depth-first in child order; EditText and Button are
        // TextViews, so typed values and button labels are printed too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
