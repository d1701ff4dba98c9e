package com.orange.authentication.manager;

import android.content.Context;
import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Login (e-mail or msisdn) and password authentication
 */
class UssoCookieLoginPasswordManager extends UssoCookieManager {

    /**
     * Constructor
     * @param context Android application context
     * @param parameters Manager parameters with the login field, its value and the password
     */
    UssoCookieLoginPasswordManager(Context context, OLAuthenticationParameters parameters) {
        super(context, parameters);
    }

    @Override
    protected void asyncAuthentication() {
        try {
            HttpPost request = getUserInfoUri(UssoPlatform.getUssoUri(), OLIdentityOrigin.LOGIN_PASSWORD, false);
            HttpResponse httpResponse = getAbstractHttpClient().execute(request);
            parseUserInfoResponse(httpResponse, OLIdentityOrigin.LOGIN_PASSWORD, getUriDomain(Uri.parse(request.getURI().toString())), false, getParameters().get("PARAMETER_LOGIN_VALUE", ""));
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
