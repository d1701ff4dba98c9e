/*
 * Authenticates implicitly by network identity: it builds a user-info POST to the implicit SSO
 * URI, sends it over the mobile data network and passes the response to the inherited parsing
 * before running the parent's asyncAuthentication. When the initial network is not mobile, it asks
 * HipriManager to route the SSO host over the high-priority mobile connection. It fails with
 * OLBadNetworkException if that route cannot be set up or the server answers 403 over it. Every
 * throwable is rethrown through sneakyThrow, so checked exceptions leave this overridden method
 * without being declared.
 */
package com.orange.authentication.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

/**
 * Mobile implicit authentication
 */
class UssoCookieMobileImplicitManager extends UssoCookieManager {

    /**
     * Constructor
     * @param context Android application context
     * @param parameters Manager parameters for mobile implicit authentication type
     */
    UssoCookieMobileImplicitManager(Context context, OLUssoCookieMobileImplicitParameters parameters) {
        super(context, parameters);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void asyncAuthentication() {
        try {
            HttpPost request = getUserInfoUri(UssoPlatform.getUssoImplicitUri(), OLIdentityOrigin.MOBILE_IMPLICIT, false);

            HttpResponse httpResponse;
            // The choice rests on getInitialNetworkInfo's type; only TYPE_MOBILE skips the hipri
            // path, so Wi-Fi or any other type goes through HipriManager.
            boolean isMobileConnection = getInitialNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;

            if (!isMobileConnection) {
                // Not on the mobile network: route the request through the high priority mobile connection
                HipriManager hipriManager = new HipriManager(getContext());
                // The route is requested for the host of getUssoUri; on PROD_OFR_PLATFORM, for
                // example, that is sso.operator-fr.example.
                String host = new URL(UssoPlatform.getUssoUri()).getHost();
                boolean isHipri = hipriManager.useHipriIfRequired(host);

                if (!isHipri) {
                    throw new OLBadNetworkException();
                }

                setProxyParams(request, ConnectivityManager.TYPE_MOBILE_HIPRI);
                httpResponse = getAbstractHttpClient().execute(request);

                // A 403 received over the hipri route is reported as a bad network instead of
                // being parsed as a user-info answer.
                if (isHipri && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
                    throw new OLBadNetworkException();
                }
            } else {
                setProxyParams(request, ConnectivityManager.TYPE_MOBILE);
                httpResponse = getAbstractHttpClient().execute(request);
            }

            // The cookie domain is taken from the request's own URI, and the long-term cookie flag
            // defaults to false when the parameter is absent.
            parseUserInfoResponse(httpResponse, OLIdentityOrigin.MOBILE_IMPLICIT, getUriDomain(Uri.parse(request.getURI().toString())), getParameters().get("PARAMETER_USE_LONGTERM_COOKIE", false), null);
            super.asyncAuthentication();
        } catch (Throwable t) {
            // sneakyThrow throws by itself; the throw keyword only tells the compiler that this
            // branch never completes normally.
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
