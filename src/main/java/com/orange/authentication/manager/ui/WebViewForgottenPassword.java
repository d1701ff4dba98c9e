/*
 * Runs the forgotten-password flow in a WebView and reports its outcome through native alert
 * dialogs. onCreate reads the intent extras, locks the screen orientation, registers a JavaScript
 * bridge named "api", shows a progress dialog and loads either a caller-supplied URL or one built
 * from the configuration. After each page loads, the WebViewClient picks a branch by substrings of
 * the URL: it injects scripts that tidy the page, some of which send a verdict back through the
 * bridge, or it shows an alert, or it closes the activity. The progress dialog field is shared by
 * onCreate, the page-finished callback and onPause, and whichever of them runs first dismisses it
 * and clears it.
 */
package com.orange.authentication.manager.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIApi;
import com.orange.authentication.manager.highLevelApi.client.impl.AuthenticationUIConfiguration;

/**
 * The activity must be started with extras under the keys below; the URL extra takes priority over
 * building the address from the configuration.
 */
public class WebViewForgottenPassword extends Activity {

    /**
     * Intent extra keys read in onCreate; callers have to use these exact names for the login,
     * tablet flag, design flag and URL.
     */
    protected static String LOGIN = "login";
    protected static String TABLET_MODE = "mode";
    protected static String ORANGE_DESIGN = "design";
    protected static String URL = "url";

    /**
     * Assigned to this in onCreate before the bridge, page callback and progress dialog are
     * created; the back handler and the bridge reach the activity through it.
     */
    WebViewForgottenPassword _instance;

    protected WebViewForgottenPassword getInstance() {
        return _instance;
    }

    // handle the progress bar
    ProgressDialog _progress;
    /**
     * Progress dialog whose back press cancels it and also finishes the activity, so the user can
     * leave while the first page is still loading.
     */
    static class ProgressPageLoader extends ProgressDialog {
        @Override
        public void onBackPressed() {
            cancel();
            activity._instance.finish();
        }

        final WebViewForgottenPassword activity;

        public ProgressPageLoader(WebViewForgottenPassword activity, Context context) {
            super(context);
            this.activity=activity;
        }

    }
    //==========================================================================

    private WebView _webView;
    private String _login;
    private String _url;
    boolean _orange_design;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tablet mode defaults to false and the design flag defaults to true when the extras are
        // absent.
        boolean _tablet = getIntent().getBooleanExtra(TABLET_MODE, false);
        _orange_design = getIntent().getBooleanExtra(ORANGE_DESIGN, true);
        setContentView(R.layout.forgotten_password);

        // Phones are fixed to portrait; tablets are fixed to whatever orientation is on screen
        // when the activity starts.
        if (!_tablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            final Configuration cfg = getResources().getConfiguration();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final int orientation = wm.getDefaultDisplay().getRotation();

            // The same rotation value maps differently depending on whether the current
            // configuration is portrait or landscape, e.g. portrait with ROTATION_90 requests
            // LANDSCAPE, while landscape with ROTATION_90 requests PORTRAIT.
            if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                switch (orientation) {
                case Surface.ROTATION_0:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                default:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            } else {
                switch (orientation) {
                case Surface.ROTATION_0:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_90:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_180:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                default:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }
        }
        _instance = this;
        // May be null; the configuration-based URL then gets an empty login parameter.
        _login = getIntent().getStringExtra(LOGIN);
        _url = getIntent().getStringExtra(URL);

        _webView = (WebView) findViewById(R.id.forgotten_password_web_view);
        // JavaScript must be on for both the injected page scripts and the bridge callbacks to
        // run.
        _webView.getSettings().setJavaScriptEnabled(true);
        // The name "api" has to match the object the injected scripts call, as in
        // api.getResultIfAny(...).
        _webView.addJavascriptInterface(new JavaScripAndroidBridge(this), "api");

        // Runs for every finished page load; the branches are tested in order and only the first
        // matching URL substring acts.
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // first we manage the progress dialog
                if (_progress != null)
                    _progress.dismiss();
                // Cleared so later page loads and onPause do not dismiss it again; the spinner
                // covers only the first load.
                _progress = null;

                // second, we check whether the page reports that cookies are not supported
                view.loadUrl("javascript: function checkCookie() {var header = document.getElementById('Htitle');if (header.innerHTML=='Information'){return 'COOKIE'}return 'RESUME';};api.getResultIfAny(checkCookie());");

                // third, we clean-up the page
                view.loadUrl("javascript: var headerDiv = document.getElementById('w2gh');headerDiv.parentNode.removeChild(headerDiv);");

                // we remove the extra back-button if requested, and print the error message corresponding to the page
                if (url.contains("Step2IP"))
                {
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');   backButton[0].removeChild(backButton[1]);}");
                } else if (url.contains("Step2NSRU"))
                {
                    // Same script as the Step2IP branch.
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');   backButton[0].removeChild(backButton[1]);}");
                } else if (url.contains("Step2INP"))
                {
                    // Same script as the Step2IP branch.
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');   backButton[0].removeChild(backButton[1]);}");
                } else if (url.contains("StepBlacklist")) { //max tries
                    // Alert only, no script is injected into this page.
                    AuthenticationAlertDialog.create(_instance, _instance.getString(R.string.error_max_try_reached),
                            AuthenticationAlertDialog.TYPE_ATTENTION, _orange_design);
                } else if (url.contains("StepError")) { //something occured
                    // Alert only, no script is injected into this page.
                    AuthenticationAlertDialog.create(_instance, _instance.getString(R.string.error_wait),
                            AuthenticationAlertDialog.TYPE_ATTENTION, _orange_design);
                } else if (url.contains("StepOTP?")) {
                    // Same meta-tag test as the Step2 branches, but the third 'button' element
                    // (index 2) is removed instead of the second.
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');"
                            + "backButton[0].removeChild(backButton[2]);}");
                } else if (url.contains("CheckOTP?")) {

                    // Same removal as the StepOTP branch, followed by a check that returns ERROR
                    // for a red span, MAX for the given strong text, or DONE otherwise; the bridge
                    // shows dialogs only for DONE and MAX.
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');"
                            + "backButton[0].removeChild(backButton[2]);}");

                    // we check whether the page shows an error or the sending limit
                    view.loadUrl("javascript: function checkError() {" +
                            "var spanlist = document.getElementsByTagName('span');" +
                            "for (var i = 0, n = spanlist.length; i < n; i++)" +
                            "{  if (spanlist[i].getAttribute('style')=='color: red;') "
                              + "  {   return 'ERROR';}}"
                            + "var stronglist = document.getElementsByTagName('strong');"
                            + "for (var i = 0, n = stronglist.length; i < n; i++) " +
                            "{  if(stronglist[i].textContent=='Nombre maximum d\u2019envois atteint') "
                              + "{   return 'MAX';}"
                            + "}"
                            + "return 'DONE';};api.getResultIfAny(checkError());");
                } else if (url.contains("webview_action=closewebview")) {
                    // Parses the query of the final URL; getValue returns null when there is no
                    // login parameter, and the login is then left unchanged.
                    final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                    final String loginStr = sanitizer.getValue("login");
                    if (loginStr != null) {
                        // If there is no AuthenticationUI instance the login is not passed on, but
                        // the activity still finishes below.
                        final AuthenticationUI authenticationUi = AuthenticationUI.getInstance();
                        if (authenticationUi != null) {
                            authenticationUi.setLogin(loginStr);
                        }
                    }
                    _instance.finish();
                } else {
                    // in any other case, simply remove the extra back button
                    view.loadUrl("javascript: var no_header = true;var metalist = document.getElementsByTagName('meta');"
                            + "for (var i = 0, n = metalist.length; i < n; i++)"
                            + "{   if (((metalist[i].getAttribute('http-equiv')=='pragma'))&&(metalist[i].getAttribute('content')=='webViewMode:1.0'))"
                            + "{ no_header = false;}}"
                            + "if (no_header)"
                            + "{  var backButton = document.getElementsByClassName('button');"
                            + "backButton[0].removeChild(backButton[2]);}");
                }
            }
        });

        // we show the progress bar
        _progress = new ProgressPageLoader(this, WebViewForgottenPassword.this);
        // Set up after _instance is assigned, so the back handler's activity._instance.finish()
        // has a target.
        _progress.setMessage(_instance.getString(R.string.wait_lost));
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progress.setIndeterminate(true);
        // Shown before the load starts; it is dismissed by the first onPageFinished, by onPause,
        // or by the catch block below.
        _progress.show();

        try {
            // either a complete URL is provided to the forgotten-password use case
            if (!TextUtils.isEmpty(_url)) {
                // The suffix begins with '&', so the given URL is expected to already have a query
                // string.
                _webView.loadUrl(_url + "&webViewMode=1.0");
            } else { // or the relevant part of the URL is taken from the configuration
                AuthenticationUIConfiguration config = AuthenticationUIApi.getConfiguration(
                        this.getApplicationContext());
                // Uri.encode leaves '@' unescaped, so "a b@x" becomes "a%20b@x"; a null login
                // gives "&login=" with an empty value.
                _webView.loadUrl(config.getForgottenUrl() + "&login=" + (_login == null ? "" : Uri.encode(_login, "@")));
            }
        } catch (Exception e) {
            // display an error alert box
            AuthenticationAlertDialog.create(this, getString(R.string.error_wait),
                    AuthenticationAlertDialog.TYPE_WAIT, _orange_design);

            // dismiss the progress bar
            if (_progress != null)
                _progress.dismiss();
            // Any exception while reading the configuration or starting the load shows a wait
            // alert and removes the spinner; the activity stays open.
            _progress = null;
        }
    }

    // when pause occurs, the progress bar is removed
    @Override
    public void onPause() {
        // Leaving the screen removes the spinner; after this the page-finished callback finds null
        // and does nothing with it.
        super.onPause();
        if (_progress != null)
            _progress.dismiss();
        _progress = null;
    }

    // JavaScript interface to manage the response of the server
    public static class JavaScripAndroidBridge {

        /**
         * Holds the activity so that results can be shown as dialogs over it.
         */
        final WebViewForgottenPassword activity;

        public JavaScripAndroidBridge(WebViewForgottenPassword activity) {
            this.activity = activity;
        }

        /**
         * Without this annotation the method cannot be called from page JavaScript on API 17 and
         * later.
         */
        @JavascriptInterface
        public void getResultIfAny(String result) {
            // Resolves to the same object as activity once onCreate has run.
            final WebViewForgottenPassword instance = activity.getInstance();
            // Only DONE, COOKIE and MAX produce a dialog; RESUME, ERROR and any other string are
            // ignored.
            if (result.equals("DONE")) {
                //success
                AuthenticationAlertDialog.create(instance, instance.getString(R.string.pwd_send),
                        AuthenticationAlertDialog.TYPE_GONE, activity._orange_design);
            } else if (result.equals("COOKIE")) {
                AuthenticationAlertDialog.create(instance, instance.getString(R.string.error_cookie_not_supported),
                        AuthenticationAlertDialog.TYPE_ATTENTION, activity._orange_design);
            } else if (result.equals("MAX")) {
                AuthenticationAlertDialog.create(instance, instance.getString(R.string.error_max_try_reached),
                        AuthenticationAlertDialog.TYPE_ATTENTION, activity._orange_design);
            }
        }
    }

}
