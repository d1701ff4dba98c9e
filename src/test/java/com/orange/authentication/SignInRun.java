package com.orange.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.m6.inside.PXNavAuth;
import com.orange.authentication.manager.OLAuthenticationListener;
import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.OLAuthenticationState;
import com.orange.authentication.manager.highLevelApi.client.ClientAuthenticationApiImpl;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIConfiguration;
import com.orange.authentication.manager.ui.AuthenticationUI;
import com.orange.authentication.manager.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as the host and the user: start screens, type, wait for the sign-in server. */
final class SignInRun implements PXNavAuth.AuthentDelegate, ClientAuthenticationApiListener {
    final List<String> events = new ArrayList<>();

    /** An activity of the app, with no sign-in running and the default configuration (both live in statics). */
    static Activity host() throws Exception {
        stubs.Servers.start();
        OLAuthenticationManager.getInstance().shutdown();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ClientAuthenticationApiImpl(host).setAuthenticationConfiguration(new AuthenticationUIConfiguration(host));
        return host;
    }

    private static final List<ActivityController<AuthenticationUI>> screens = new ArrayList<>();

    /**
     * Runs the main looper until the condition holds (the managers answer on their own thread);
     * the sign-in screens that finished are then paused and destroyed, as the system does.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<AuthenticationUI> finished : new ArrayList<>(screens)) {
            if (finished.get().isFinishing()) {
                finished.pause().stop().destroy();
                screens.remove(finished);
            }
        }
    }

    /** Closes the screens a test leaves open (their listeners live in statics). */
    static void closeScreens() {
        for (ActivityController<AuthenticationUI> left : screens) left.pause().stop().destroy();
        screens.clear();
    }

    /**
     * The sign-in screen the last startActivity asked for, once the implicit sign-in its opening starts
     * has answered (as a user's typing would leave it time to).
     */
    static AuthenticationUI screen() throws InterruptedException {
        List<OLAuthenticationState> states = new ArrayList<>();
        OLAuthenticationListener listener = (old, now, e) -> states.add(now);
        OLAuthenticationManager.getInstance().addListener(listener);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AuthenticationUI> screen = Robolectric.buildActivity(AuthenticationUI.class, intent).setup();
        screens.add(screen);
        await(() -> states.contains(OLAuthenticationState.READY) || states.contains(OLAuthenticationState.FAILURE));
        OLAuthenticationManager.getInstance().removeListener(listener);
        return screen.get();
    }

    /** Signs in on the screen signInWithUI opens, as PXNavAuth asks for it. */
    static SignInRun signIn(Activity host, String login, String password, boolean keep) throws Exception {
        SignInRun run = new SignInRun();
        new ClientAuthenticationApiImpl(host).signInWithUI(run);
        type(screen(), login, password, keep);
        await(() -> !run.events.isEmpty());
        return run;
    }

    static void type(Activity ui, String login, String password, boolean keep) {
        ((EditText) ui.findViewById(R.id.list_select_account)).setText(login);
        ((EditText) ui.findViewById(R.id.password_account)).setText(password);
        ((CheckBox) ui.findViewById(R.id.check_keep_identity)).setChecked(keep);
        ui.findViewById(R.id.button_authenticate).performClick();
    }

    /** Message of the dialog shown last, or null. */
    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Override public void authentOK() { events.add("authentOK"); }
    @Override public void authentNOK() { events.add("authentNOK"); }
    @Override public void authentNoFurtif() { events.add("authentNoFurtif"); }
    @Override public void OnAuthenticationApiAvailable() { events.add("available"); }
    @Override public void OnAuthenticationSuccess(String login) { events.add("success " + login); }
    @Override public void OnAuthenticationError(String error) { events.add("error " + error); }
}
