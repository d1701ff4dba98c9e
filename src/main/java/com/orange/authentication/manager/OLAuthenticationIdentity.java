package com.orange.authentication.manager;

/**
 * Base type of the identities the managers give.
 */
public abstract class OLAuthenticationIdentity {
}
