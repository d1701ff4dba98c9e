/*
 * Checks which logins the sign-in screen's account list offers, depending on earlier kept sign-ins
 * and on the active network. SignInRun.host resets the sign-in manager and its configuration.
 * SignInRun.signIn then types each login with the keep box checked. openScreen opens a new screen
 * and waits until the list holds the expected count, and the list is read from the login field's
 * adapter. SignInRun.closeScreens runs after each test because the screens' listeners live in
 * statics.
 */
package com.orange.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;

import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.EditListAccount;
import com.orange.authentication.manager.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 17: the account list of the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {

    @After
    public void closeScreens() {
        SignInRun.closeScreens();
    }

    /**
     * Reads the adapter behind the login field's dropdown, in adapter order, so the assertions
     * check both the entries and their order.
     */
    static List<String> accounts(AuthenticationUI ui) {
        ListAdapter adapter = ((EditListAccount) ui.findViewById(R.id.list_select_account)).getAdapter();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) list.add((String) adapter.getItem(i));
        return list;
    }

    /**
     * The list fills in asynchronously, so await keeps running the main looper until the size
     * matches, for up to 200 rounds of 25 ms; on timeout the assertion fails on the content.
     */
    static AuthenticationUI openScreen(Activity host, int size) throws Exception {
        new ClientAuthenticationApiImpl(host).signInWithUI(new SignInRun());
        AuthenticationUI ui = SignInRun.screen();
        SignInRun.await(() -> accounts(ui).size() == size);
        return ui;
    }

    @Test
    public void threeRecentLoginsAndTheSimEntryOnTheMobileNetwork() throws Exception {
        Activity host = SignInRun.host();
        SignInRun.signIn(host, "alice@mail.example", "alice-pass", true);
        SignInRun.signIn(host, "bruno@mail.example", "bruno-pass", true);
        SignInRun.signIn(host, "06 98 76 54 32", "bruno-pass", true);
        SignInRun.signIn(host, "06 12 34 56 78", "alice-pass", true);

        // Four logins were kept, but only the three latest appear, newest first, with the spaces
        // removed from the phone numbers; the first entry is one no sign-in typed, and the first
        // login typed has dropped out.
        assertEquals("[0655556666, 0612345678, 0698765432, bruno@mail.example]", accounts(openScreen(host, 4)).toString());
    }

    @Test
    public void onWifiTheCollectiveLoginsAreOfferedAndNoSimEntry() throws Exception {
        Activity host = SignInRun.host();
        SignInRun.signIn(host, "alice@mail.example", "alice-pass", true);
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the active network and the mobile network is removed; the list is then the
        // kept login followed by two logins this test never typed, with no phone entry.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        assertEquals("[alice@mail.example, emma@mail.example, felix@mail.example]", accounts(openScreen(host, 3)).toString());
    }
}
