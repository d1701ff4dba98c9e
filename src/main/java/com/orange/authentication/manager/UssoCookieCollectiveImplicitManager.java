package com.orange.authentication.manager;

import android.content.Context;
import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Collective implicit authentication (the access of the home box the device is connected to)
 */
class UssoCookieCollectiveImplicitManager extends UssoCookieManager {

    /**
     * Constructor
     * @param context Android application context
     * @param parameters Manager parameters for collective implicit authentication type
     */
    UssoCookieCollectiveImplicitManager(Context context, OLUssoCookieCollectiveImplicitParameters parameters) {
        super(context, parameters);
    }

    @Override
    protected void asyncAuthentication() {
        try {
            HttpPost request = getUserInfoUri(UssoPlatform.getUssoUri(), OLIdentityOrigin.COLLECTIVE_IMPLICIT, false);
            HttpResponse httpResponse = getAbstractHttpClient().execute(request);
            parseUserInfoResponse(httpResponse, OLIdentityOrigin.COLLECTIVE_IMPLICIT, getUriDomain(Uri.parse(request.getURI().toString())), getParameters().get("PARAMETER_USE_LONGTERM_COOKIE", false), null);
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
