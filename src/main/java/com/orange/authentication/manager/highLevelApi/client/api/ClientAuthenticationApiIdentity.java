package com.orange.authentication.manager.highLevelApi.client.api;

import java.util.HashMap;

/**
 * Authentication SDK public API.
 */
public interface ClientAuthenticationApiIdentity {

    /**
     * Gets all possible hierarchical levels.
     * 
     * @return The values possible for an identity hierarchical level.
     */
    String[] getAvailableHierarchicalLevel ();

    /**
     * Gets all possible origins.
     * 
     * @return The values possible for an identity origin.
     */
    String[] getAvailableOrigins ();

    /**
     * Gets all possible identity types.
     * 
     * @return Array of all possible identities types.
     */
    String[] getAvailableTypes ();

    /**
     * Gets current identity commercial segment (also named UCS)
     * 
     * @return The current value.
     */
    String getCommercialSegment ();

    /**
     * Gets current identity cookie domain.
     * 
     * @return The current value.
     * @see {@link java.net.HttpCookie#getDomain} for values example.
     */
    String getCookieDomain ();

    /**
     * Gets current identity cookie expiry date (in locale format).
     * 
     * @return The current value in locale format.
     */
    String getCookieExpiryDate ();
    
    /**
     * Gets current identity cookie name.
     * 
     * @return The current value.
     * @see {@link java.net.HttpCookie#getName} for value example.
     */
    String getCookieName ();

    /**
     * Gets current identity cookie path.
     * 
     * @return The current value.
     * @see {@link java.net.HttpCookie#getPath} for values example.
     */
    String getCookiePath ();

    /**
     * Gets current identity cookie value.
     * 
     * @return The current value.
     * @see {@link java.net.HttpCookie#getValue} for value example.
     */
    String getCookieValue ();

    /**
     * Gets current identity display name.
     * 
     * @return The current value.
     */
    String getDisplayName ();

    /**
     * Gets additional fields.
     *
     * @return additional fields.
     */
    HashMap getExtraFields();

    /**
     * Gets current identity hierarchical level.
     * 
     * @return The current value.
     * @see getAvailableHierarchicalLevel
     */
    String getHierarchicalLevel ();

    /**
     * Gets current identity MSISDN.
     * 
     * @return The current value.
     */
    String getMsisdn ();

    /**
     * Gets current identity collection type.
     * 
     * @return The current value.
     * @see getAvailableOrigins
     */
    String getOrigin ();

    /**
     * Gets current identity type.
     * 
     * @return The current value.
     * @see getAvailableTypes
     */
    String getType ();

    /**
     * Gets current identity given login ("user terminal name").
     * 
     * @return The current value.
     */
    String getUserGivenLogin ();

    /**
     * Gets current identity user identifier.
     * 
     * @return The current value.
     */
    String getUserId ();

    /**
     * Gets current identity USSO session identifier.
     * 
     * @return The current value.
     */
    String getUssoUri ();


    /**
     * Gets current identity cookie secure state.
     * 
     * @return The current value.
     * @see {@link java.net.HttpCookie#getSecure} for values example.
     */
    boolean isCookieSecure ();

    /**
     * Checks if current identity is a mobile identity.
     * 
     * @return The current value.
     */
    boolean isMobileType ();

    /**
     * Gets current identity storable status.
     * 
     * @return The current value.
     */
    boolean isStorable ();
}
