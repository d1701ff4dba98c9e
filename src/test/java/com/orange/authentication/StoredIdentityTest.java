/*
 * Covers what happens to an identity between starts. A kept one is reused by PXNavAuth and by
 * silent sign-in. One not kept leaves the stored one untouched. The HTTP client's cookie store
 * takes the server's session cookie when reuse is asked for. OLAuthenticationManager.shutdown
 * between steps plays the part of a new start.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.OLUssoCookieWithEmailPasswordParameters;
import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;

import fr.jalrevan.pxnav.PXAppParam;

import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: a kept identity is used again. */
@RunWith(RobolectricTestRunner.class)
public class StoredIdentityTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    @Test
    public void aKeptIdentityIsUsedAtTheNextStartWithoutTheScreen() throws Exception {
        Activity host = SignInRun.host();
        SignInRun.signIn(host, "alice@mail.example", "alice-pass", true);
        OLAuthenticationManager.getInstance().shutdown(); // next start: no session left

        SignInRun run = new SignInRun();
        // The same call that opened the screen in the sign-in tests here reports authentOK with no
        // wait, because the kept identity is used.
        new PXNavAuth(host, run, false);
        assertEquals("[authentOK]", run.events.toString());
        // No activity was started, so the screen never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The cookie and segment come back from the kept identity, with no new sign-in.
        assertEquals("ALICE0001COOKIE", PXAppParam.getInstance().cookieValue);
        assertEquals("GP", PXAppParam.getInstance().segCo);
    }

    @Test
    public void silentSignInSendsTheKeptCookieAgainAndAnIdentityNotKeptIsNotStored() throws Exception {
        Activity host = SignInRun.host();
        SignInRun.signIn(host, "06 98 76 54 32", "bruno-pass", true);
        OLAuthenticationManager.getInstance().shutdown();
        SignInRun run = new SignInRun();
        // Unlike the PXNavAuth start above, silent sign-in reports later, so its event is awaited.
        new ClientAuthenticationApiImpl(host).signInSilentlyUsingLastIdentity(run);
        SignInRun.await(() -> !run.events.isEmpty());
        assertEquals("[success 0698765432]", run.events.toString());
        // The current session now carries the kept account's cookie, BRUNO0002COOKIE.
        assertEquals("BRUNO0002COOKIE", new ClientAuthenticationApiImpl(host).getCurrentSessionIdentity().getCookieValue());

        // A second sign-in, not kept, gives a current session but leaves the last used identity at
        // the earlier kept cookie.
        SignInRun.signIn(host, "alice@mail.example", "alice-pass", false);
        assertNotNull(new ClientAuthenticationApiImpl(host).getCurrentSessionIdentity());
        assertEquals("BRUNO0002COOKIE", new ClientAuthenticationApiImpl(host).getLastUsedIdentity().getCookieValue());
    }

    @Test
    public void reusingTheLastIdentityWhenNoneIsKeptStillTakesTheServersSessionCookie() throws Exception {
        Activity host = SignInRun.host();
        OLUssoCookieWithEmailPasswordParameters parameters = new OLUssoCookieWithEmailPasswordParameters("alice@mail.example", "alice-pass", true, "SDKAPI");
        // The reuse flag is put into the parameters before initialize reads them.
        parameters.put("REUSE_LAST_IDENTITY", true);
        OLAuthenticationManager.getInstance().initialize(host, parameters);
        // what the client does with a server's Set-Cookie: wassup=...; expires=...
        BasicClientCookie cookie = new BasicClientCookie("wassup", "ALICE0001COOKIE");
        // The expiry is one day ahead (86400000 ms = 24 × 3600 × 1000); the Apache cookie store
        // does not add a cookie already expired.
        cookie.setExpiryDate(new Date(System.currentTimeMillis() + 86400000L));
        // The cast to AbstractHttpClient reaches the cookie store of the client the manager built.
        CookieStore store = ((AbstractHttpClient) OLAuthenticationManager.getInstance().getHttpClient()).getCookieStore();
        store.addCookie(cookie);
        // Passes only if the store kept the cookie rather than dropping it.
        assertTrue(store.getCookies().contains(cookie));
    }
}
