package com.orange.authentication.manager;

/**
 * The network cannot reach the SSO for this authentication type.
 */
public class OLBadNetworkException extends Exception {
}
