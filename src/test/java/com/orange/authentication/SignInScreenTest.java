/*
 * Exercises the sign-in screen under Robolectric through both ways a host reaches it: the
 * PXNavAuth start sequence and the ClientAuthenticationApiImpl calls. Each test drives the screen
 * with SignInRun. It then waits until the listener has recorded an event or an error dialog is
 * showing. Finally it checks the recorded events, that the screen is finishing, and the identity
 * fields left in the PXAppParam singleton. SignInRun.closeScreens runs after every test.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.R;

import fr.jalrevan.pxnav.PXAppParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    @Test
    public void anEmailAccountSignsInAndItsIdentityReachesTheApp() throws Exception {
        Activity host = SignInRun.host();
        SignInRun run = new SignInRun();
        new PXNavAuth(host, run, false); // no stored identity: the sign-in screen opens
        AuthenticationUI ui = SignInRun.screen();
        SignInRun.type(ui, "alice@mail.example", "alice-pass", true);
        // Polls until the listener holds an event, so the assertions below do not read the list
        // before the sign-in result comes back.
        SignInRun.await(() -> !run.events.isEmpty());

        // Exactly one event is expected, and on this path it is authentOK rather than a success
        // carrying the login.
        assertEquals("[authentOK]", run.events.toString());
        assertTrue(ui.isFinishing());
        // The msisdn is stored in international form, 33612345678, although the login typed was an
        // e-mail address.
        PXAppParam app = PXAppParam.getInstance();
        assertEquals("33612345678", app.msisdn);
        assertEquals("ALICE0001COOKIE", app.cookieValue);
        assertEquals(".operator-fr.example", app.cookieDomain);
        assertEquals("GP", app.segCo);
    }

    @Test
    public void aPhoneNumberAccountSignsInWithItsLocalNumber() throws Exception {
        // The login is typed with spaces, "06 98 76 54 32", and the success event carries it
        // without them, 0698765432.
        SignInRun run = SignInRun.signIn(SignInRun.host(), "06 98 76 54 32", "bruno-pass", false);
        assertEquals("[success 0698765432]", run.events.toString());
        // an account whose convergence status the server gives as unavailable
        run = SignInRun.signIn(SignInRun.host(), "gina@mail.example", "gina-pass", false);
        // Such an account still succeeds and is reported by its login as typed.
        assertEquals("[success gina@mail.example]", run.events.toString());
    }

    @Test
    public void theCallersCredentialsSignInOnTheScreenItOpens() throws Exception {
        SignInRun run = new SignInRun();
        // The login and password come from the caller, so nothing is typed, yet a screen opens and
        // finishes once the event arrives.
        new ClientAuthenticationApiImpl(SignInRun.host()).signInWithAppCredentials(run, "app", "alice@mail.example", "alice-pass");
        AuthenticationUI ui = SignInRun.screen();
        SignInRun.await(() -> !run.events.isEmpty());
        assertEquals("[success alice@mail.example]", run.events.toString());
        assertTrue(ui.isFinishing());
    }

    @Test
    public void theLoginFieldAsksTheKeyboardForTextWithANextAction() throws Exception {
        new ClientAuthenticationApiImpl(SignInRun.host()).signInWithUI(new SignInRun());
        EditText login = SignInRun.screen().findViewById(R.id.list_select_account);
        EditorInfo keyboard = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo as a keyboard would ask for it, so the
        // field's input type and IME options can be read from it.
        login.onCreateInputConnection(keyboard);
        // Only the class bits are compared, so variation flags on top of plain text do not change
        // the result.
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        assertEquals(EditorInfo.IME_ACTION_NEXT, keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        // The no-fullscreen flag keeps the keyboard from taking over the whole screen in
        // landscape.
        assertTrue((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0);
    }

    @Test
    public void aWrongPasswordAnEmptyFieldAndAirplaneModeGiveTheirMessage() throws Exception {
        Activity host = SignInRun.host();
        SignInRun run = new SignInRun();
        new ClientAuthenticationApiImpl(host).signInWithUI(run);
        AuthenticationUI ui = SignInRun.screen();

        // A wrong password is only known once the answer comes back, hence the wait for the
        // dialog.
        SignInRun.type(ui, "alice@mail.example", "wrong", false);
        SignInRun.await(() -> SignInRun.dialogMessage() != null);
        assertEquals(ui.getString(R.string.error_authent), SignInRun.dialogMessage());

        // An empty login is refused without waiting: the message is read right after typing.
        SignInRun.type(ui, "", "alice-pass", false);
        assertEquals(ui.getString(R.string.error_login_mandatory), SignInRun.dialogMessage());

        // The global airplane flag set to 1 makes the next login, though valid, fail with its own
        // message.
        Settings.Global.putInt(ui.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        SignInRun.type(ui, "alice@mail.example", "alice-pass", false);
        assertEquals(ui.getString(R.string.error_air_plane_mode), SignInRun.dialogMessage());
        // None of the three failures reaches the listener.
        assertTrue(run.events.isEmpty());
    }
}
