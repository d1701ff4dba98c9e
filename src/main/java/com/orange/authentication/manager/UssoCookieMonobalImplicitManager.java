/*
 * Authenticates implicitly, and only on a Wi-Fi connection; on any other initial network type it
 * fails at once with OLBadNetworkException. It posts a user-info request to the HTTPS SSO URI,
 * optionally adding a client IP header taken from PARAMETER_BOX_IP. It then hands the response to
 * the inherited parsing and runs the parent's asyncAuthentication. Any throwable leaves through
 * sneakyThrow unwrapped.
 */
package com.orange.authentication.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Monobal implicit authentication
 */
class UssoCookieMonobalImplicitManager extends UssoCookieManager {

    /**
     * Constructor
     * @param context Android application context
     * @param parameters Manager parameters for monobal implicit authentication type
     */
    UssoCookieMonobalImplicitManager(Context context, OLUssoCookieMonobalImplicitParameters parameters) {
        super(context, parameters);
    }

    @Override
    protected void asyncAuthentication() {
        try {
            // The type comes from getInitialNetworkInfo, so the check is made once here and is not
            // repeated before the request is sent.
            boolean isWifiConnection = getInitialNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
            if (!isWifiConnection) {
                throw new OLBadNetworkException();
            }

            HttpPost request = getUserInfoUri(UssoPlatform.getUssoUri(), OLIdentityOrigin.MONOBAL_IMPLICIT, false);

            // An empty default means that no header is added when the parameter is missing.
            String ip = getParameters().get("PARAMETER_BOX_IP", "");
            // The client IP override header is only sent outside the production platforms
            if (!TextUtils.isEmpty(ip) && (OLUssoPlatformType.PROD_COM_PLATFORM != UssoPlatform.getCurrentPlatform() && OLUssoPlatformType.PROD_OFR_PLATFORM != UssoPlatform.getCurrentPlatform())) {
                request.addHeader("WT_Hack_Client-IP", ip);
            }

            // No proxy parameters are set here, so the request uses the client's default route.
            HttpResponse httpResponse = getAbstractHttpClient().execute(request);
            // The long-term cookie flag defaults to false, and the cookie domain is derived from
            // the request URI.
            parseUserInfoResponse(httpResponse, OLIdentityOrigin.MONOBAL_IMPLICIT, getUriDomain(Uri.parse(request.getURI().toString())), getParameters().get("PARAMETER_USE_LONGTERM_COOKIE", false), null);
            super.asyncAuthentication();
        } catch (Throwable t) {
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
