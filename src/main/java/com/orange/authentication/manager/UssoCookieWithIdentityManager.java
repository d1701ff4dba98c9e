package com.orange.authentication.manager;

import android.content.Context;
import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Silent authentication with a stored identity: its wassup cookie (put in the cookie store by
 * UssoCookieManager) is sent again and the SSO gives the identity back.
 */
class UssoCookieWithIdentityManager extends UssoCookieManager {

    /**
     * Constructor
     * @param context Android application context
     * @param parameters Manager parameters holding the identity to reuse
     */
    UssoCookieWithIdentityManager(Context context, OLUssoCookieWithIdentityParameters parameters) {
        super(context, parameters);
    }

    @Override
    protected void asyncAuthentication() {
        try {
            OLIdentityOrigin origin = ((OLUssoCookieIdentity) getCurrentIdentity()).getOrigin();
            HttpPost request = getUserInfoUri(UssoPlatform.getUssoUri(), origin, false);
            HttpResponse httpResponse = getAbstractHttpClient().execute(request);
            parseUserInfoResponse(httpResponse, origin, getUriDomain(Uri.parse(request.getURI().toString())), false, null);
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
