/*
 * Calls the account authenticator binder, TestService and the connectivity broadcast directly, as
 * the Android system would, rather than through the app's API. The authenticator test runs three
 * sign-ins on the screens addAccount hands back: a wrong password, a right but not kept identity,
 * and a kept one. After each it checks the replies collected and the accounts AccountManager
 * holds, then reads the cookie and display name back through getAuthToken. The other tests check
 * TestService's start mode, binder and log line, and that a connectivity broadcast refreshes an
 * open screen's account list.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.orange.authentication.manager.account.AuthenticatorService;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** Job 21: the account authenticator, TestService and SimChangedReceiver, called as the system calls them. */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryPointsTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    @Test
    public void anAccountAddedBySystemIsSignedInOnTheScreenAndGivesItsData() throws Exception {
        Context app = SignInRun.host().getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER); // the system's
        String type = app.getString(R.string.account_type_id);
        List<Bundle> results = new ArrayList<>();
        // Every reply is appended, so indexes count them: 0 the first intent, 1 the error, 2 the
        // second intent, 3 the added account, 4 the token.
        IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) { results.add(value); }
            public void onRequestContinued() { }
            public void onError(int code, String message) { }
        };
        // Binds the service with the AccountAuthenticator action and wraps the binder in its AIDL
        // interface, so calls go through the same interface the system uses.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent("android.accounts.AccountAuthenticator")));

        authenticator.addAccount(response, type, AuthenticatorService.TYPE_READ_ONLY, null, new Bundle());
        // The first reply is not an account but an intent for the sign-in screen.
        Intent screen = results.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticationUI.class.getName(), screen.getComponent().getClassName());
        app.startActivity(screen);
        AuthenticationUI ui = SignInRun.screen();
        SignInRun.type(ui, "alice@mail.example", "wrong-pass", true);
        SignInRun.await(() -> SignInRun.dialogMessage() != null);
        // A refused password adds no account of this type.
        assertEquals(0, AccountManager.get(app).getAccountsByType(type).length);

        SignInRun.type(ui, "alice@mail.example", "alice-pass", false); // not kept: nothing to store
        SignInRun.await(() -> results.size() == 2);
        // A sign-in that succeeds but is not kept answers with ERROR_CODE_BAD_REQUEST and still
        // adds no account.
        assertEquals(AccountManager.ERROR_CODE_BAD_REQUEST, results.get(1).getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(0, AccountManager.get(app).getAccountsByType(type).length);

        authenticator.addAccount(response, type, AuthenticatorService.TYPE_READ_ONLY, null, new Bundle());
        // The third reply holds the second sign-in intent, started like the first.
        app.startActivity(results.get(2).getParcelable(AccountManager.KEY_INTENT));
        SignInRun.type(SignInRun.screen(), "alice@mail.example", "alice-pass", true);
        // Four replies means the kept sign-in has answered; its bundle carries the new account's
        // name.
        SignInRun.await(() -> results.size() == 4);
        assertEquals("alice@mail.example", results.get(3).getString(AccountManager.KEY_ACCOUNT_NAME));
        Account account = AccountManager.get(app).getAccountsByType(type)[0];
        Bundle options = new Bundle();
        options.putString(AuthenticatorService.KEY_EMAIL_OR_MSISDN, "alice@mail.example");
        // The login to look up is passed under KEY_EMAIL_OR_MSISDN; the reply becomes the fifth
        // result.
        authenticator.getAuthToken(response, account, AuthenticatorService.TYPE_READ_ONLY, options);
        assertEquals("ALICE0001COOKIE", results.get(4).getString(AuthenticatorService.KEY_COOKIE_VALUE));
        assertEquals("Alice Martin", results.get(4).getString(AuthenticatorService.KEY_DISPLAY_NAME));
    }

    @Test
    public void testServiceLogsTheSignedInIdentity() throws Exception {
        SignInRun.signIn(SignInRun.host(), "alice@mail.example", "alice-pass", false);
        ServiceController<TestService> service = Robolectric.buildService(TestService.class).create();
        // START_STICKY asks the system to restart the service after it is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));
        // The binder hands back the very service instance, compared by identity.
        assertSame(service.get(), ((TestService.TestBinder) service.get().onBind(new Intent())).service);
        // The log line holds the msisdn of the identity signed in above, in international form.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("msisdn:33612345678")));
    }

    @Test
    public void aConnectivityChangeRefreshesTheAccountListOfTheOpenScreen() throws Exception {
        Activity host = SignInRun.host();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting network is saved so it can be put back to play the SIM's return.
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // no network: no SIM entry
        AuthenticationUI ui = AccountListTest.openScreen(host, 0);
        shadowOf(cm).setActiveNetworkInfo(mobile); // the SIM is back

        // The broadcast the system sends on a network change; the list changes later, hence the
        // wait.
        host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SignInRun.await(() -> AccountListTest.accounts(ui).size() == 1);
        // The single entry is the number in local form.
        assertEquals("[0655556666]", AccountListTest.accounts(ui).toString());
    }
}
