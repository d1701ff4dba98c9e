/*
 * Checks that PXNavAuth.clearAuthent wipes a kept identity. After a kept sign-in through the
 * PXNavAuth start sequence, a fresh ClientAuthenticationApiImpl reports neither a last used nor a
 * current session identity, and PXAppParam holds no cookie. The next PXNavAuth start then launches
 * AuthenticationUI again.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.ui.AuthenticationUI;

import fr.jalrevan.pxnav.PXAppParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: a refused subscription signs out and forgets the stored identity. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    @Test
    public void signOutForgetsTheKeptIdentityAndTheNextStartAsksAgain() throws Exception {
        Activity host = SignInRun.host();
        SignInRun run = new SignInRun();
        new PXNavAuth(host, run, false);
        // The true flag keeps the identity, so there is something stored for the clear to remove.
        SignInRun.type(SignInRun.screen(), "alice@mail.example", "alice-pass", true);
        SignInRun.await(() -> !run.events.isEmpty());

        PXNavAuth.clearAuthent(); // what the start sequence does when PG_CHECKM6 refuses the subscriber
        ClientAuthenticationApiImpl api = new ClientAuthenticationApiImpl(host);
        assertNull(api.getLastUsedIdentity());
        assertNull(api.getCurrentSessionIdentity());
        assertNull(PXAppParam.getInstance().cookieValue);

        new PXNavAuth(host, new SignInRun(), false);
        // The screen shows up as the next activity the application was asked to start, read from
        // the application's Robolectric shadow.
        assertEquals(AuthenticationUI.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
