package com.orange.authentication.manager.highLevelApi.client.api;

/**
 * Failure of a call of the authentication API.
 */
public class ClientAuthenticationApiException extends Exception {

    public ClientAuthenticationApiException(String message) {
        super(message);
    }
}
