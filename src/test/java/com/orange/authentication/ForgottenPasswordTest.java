/*
 * Checks how a refused password leads to the forgotten-password web view. pageAfterDialog opens a
 * sign-in screen, types a login and password without keeping them, and waits until a non-progress
 * dialog shows. It checks that dialog's message, presses its positive button, and returns the URL
 * the web view loads. page builds the activity that was started and reads its web view. The
 * temporary-password case loads a URL that carries the login. The expired-password case and the
 * screen's own forgotten-password link both load the same redirect form, with the login appended
 * last.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.R;
import com.orange.authentication.manager.ui.WebViewForgottenPassword;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: the forgotten-password web view, and the temporary / expired password dialog leading to it. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    /** Signs in with a password the server refuses, answers the dialog, returns the page the web view loads. */
    static String pageAfterDialog(Activity host, String login, String password, int message) throws Exception {
        // Each call starts a new sign-in with the UI and takes the screen it opens, so the helper
        // can run several times in one test.
        new ClientAuthenticationApiImpl(host).signInWithUI(new SignInRun());
        AuthenticationUI ui = SignInRun.screen();
        SignInRun.type(ui, login, password, false);
        // dialogMessage returns null while only a progress dialog shows, so this waits for the
        // server's actual answer.
        SignInRun.await(() -> SignInRun.dialogMessage() != null);
        // The message id tells the two refusals apart: temporary or expired.
        assertEquals(ui.getString(message), SignInRun.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return page();
    }

    static String page() {
        // Idling first lets the button's click start the web view activity before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewForgottenPassword view = Robolectric.buildActivity(WebViewForgottenPassword.class, intent).setup().get();
        return shadowOf((WebView) view.findViewById(R.id.forgotten_password_web_view)).getLastLoadedUrl();
    }

    @Test
    public void aTemporaryPasswordLeadsToThePageTheServerGives() throws Exception {
        // For a temporary password the URL carries the login as a query parameter before
        // webViewMode.
        assertEquals("https://sso.operator-fr.example/WT/lost/?login=carla@mail.example&webViewMode=1.0",
                pageAfterDialog(SignInRun.host(), "carla@mail.example", "carla-temp", R.string.dialog_message_temporary));
    }

    @Test
    public void anExpiredPasswordAndTheFormButtonLeadToTheForgottenPasswordPage() throws Exception {
        Activity host = SignInRun.host();
        // For an expired password the redirect URL puts webViewMode first and the login last.
        assertEquals("https://redirect.example/r/Oid_lostsdk_android?webViewMode=1.0&login=denis@mail.example",
                pageAfterDialog(host, "denis@mail.example", "denis-old", R.string.dialog_message_expired));

        // A new screen is used, with no sign-in attempt, to show that the forgotten-password link
        // builds the same URL from the login typed into the field.
        new ClientAuthenticationApiImpl(host).signInWithUI(new SignInRun());
        AuthenticationUI ui = SignInRun.screen();
        ((EditText) ui.findViewById(R.id.list_select_account)).setText("alice@mail.example");
        ui.findViewById(R.id.forgotten_password).performClick();
        assertEquals("https://redirect.example/r/Oid_lostsdk_android?webViewMode=1.0&login=alice@mail.example", page());
    }
}
