/*
 * Checks the configuration screen of the sign-in library: its choices, the two web pages its
 * buttons open, and their effect on the next sign-in screen. A PXNavAuth is created first, then
 * the activities it started are cleared so that loadedBy reads only what the configuration screen
 * starts. The test picks email only, sets a title and a path, and opens both pages. It then closes
 * the configuration screen and creates a second PXNavAuth, whose sign-in screen must show the
 * chosen title and the email-only hint.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.ui.AuthenticationUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 20: the configuration screen, its two pages, and readConfiguration at the next sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    /**
     * Takes the next activity the app started, checks its class, builds it with that same intent
     * and returns the URL its web view loaded last; each call consumes one started activity.
     */
    static String loadedBy(Class<? extends Activity> type, int webView) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void choicesAreSavedAndTheNextSignInUsesThem() throws Exception {
        Activity host = SignInRun.host();
        new PXNavAuth(host, new SignInRun(), false);
        // Without clearing, the first loadedBy call would read the activity PXNavAuth started
        // instead of the one button2 starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ActivityController<ConfigureActivity> conf = Robolectric.buildActivity(ConfigureActivity.class).setup();
        conf.get().findViewById(R.id.configure_email).performClick();
        ((EditText) conf.get().findViewById(R.id.title)).setText("Compte M");
        ((EditText) conf.get().findViewById(R.id.path_wt_text)).setText("/essai/");
        conf.get().findViewById(R.id.button2).performClick();
        // The typed path "/essai/" is placed between the host and "testussowt/printenv" in the
        // loaded URL.
        assertEquals("https://sso.provider.example/essai/testussowt/printenv", loadedBy(WebViewWTTest.class, R.id.testwebview));
        conf.get().findViewById(R.id.button3).performClick();
        // The second button loads a local asset page, so it does not depend on the path that was
        // typed.
        assertEquals("file:///android_asset/index.html", loadedBy(WebViewPres.class, R.id.testwebview));
        // The configuration screen is closed through the full lifecycle before the next sign-in is
        // opened.
        conf.pause().stop().destroy();

        new PXNavAuth(host, new SignInRun(), false);
        AuthenticationUI ui = SignInRun.screen();
        assertEquals("Compte M", ((TextView) ui.findViewById(com.orange.authentication.manager.ui.R.id.app_title)).getText().toString());
        // The email-only choice shows up as the hint of the login field.
        assertEquals(ui.getString(com.orange.authentication.manager.ui.R.string.authenticate_ui_email_only),
                ((TextView) ui.findViewById(com.orange.authentication.manager.ui.R.id.list_select_account)).getHint().toString());
    }
}
