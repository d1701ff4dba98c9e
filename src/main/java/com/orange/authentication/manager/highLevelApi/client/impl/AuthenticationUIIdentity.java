/*
 * Describes a signed-in identity as a mutable value object: cookie attributes, user identifiers,
 * type, origin, hierarchical level and extra fields. Each value is filled through a setter and
 * read back through a ClientAuthenticationApiIdentity getter. The no-argument constructor leaves
 * every string and the map null and both flags false until the setters run. Static string
 * constants name the accepted types, origins and levels, and the getAvailable methods expose them
 * as fixed arrays. Only two values are derived: the cookie expiry, which is formatted to text when
 * set, and isMobileType, which is computed from the type and the given login.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiIdentity;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Authentication SDK Identity API.
 */
public class AuthenticationUIIdentity implements ClientAuthenticationApiIdentity {

    private String _hierarchicalLevel = null;
    private String _type = null;
    private String _given = null;
    private String _name = null;
    private String _msisdn = null;
    private String _cookie_value = null;
    private String _cookie_name = null;
    private String _cookie_domain = null;
    private String _cookie_path = null;
    /**
     * This flag and _isStorable default to false until their setters are called.
     */
    private boolean _cookie_secure;
    private String _cookie_date = null;
    private String _origin = null;
    private boolean _isStorable;
    /**
     * The field stays null until setExtraFields runs. The setter stores the map reference it
     * receives and the getter returns that same reference, so later changes on either side are
     * visible to the other.
     */
    private HashMap _extraFields;

    private String _ussouri = null;
    private String _uid = null;
    private String _ucs = null;

    /**
     * The arrays below copy these references when the class is initialised. Reassigning one of
     * these non-final fields later changes the comparisons in isMobileType but not the arrays.
     */
    public static String identity_type_mobile = "mobile";
    public static String identity_type_internet = "internet";
    public static String identity_type_merged = "merged";
    public static String identity_type_nsru = "nsru";
    public static String identity_empty = null;

    public static String origin_mobile_implicit = "mobile_implicit";
    public static String origin_monobal_implicit = "monobal_implicit";
    public static String origin_collective_implicit = "collective_implicit";
    public static String origin_otp = "otp";
    public static String origin_login_password = "login_password";

    public static String level_principal = "principal";
    public static String level_multibal = "multibal";
    public static String level_nsru = "nsru";
    public static String level_external = "external";
    public static String level_collective = "collective";
    public static String level_unknown = "unknown";

    /**
     * This array ends with identity_empty, which is null. getAvailableTypes therefore returns five
     * entries, the last one null.
     */
    private static final String[] TYPES = {    identity_type_mobile,
                                                identity_type_internet,
                                                identity_type_merged,
                                                identity_type_nsru,
                                                identity_empty};

    private static final String[] ORIGINS = {   origin_mobile_implicit,
                                                origin_monobal_implicit,
                                                origin_collective_implicit,
                                                origin_otp,
                                                origin_login_password
                                                };
    
    private static final String[] LEVELS = {    level_principal,
                                                level_multibal,
                                                level_nsru,
                                                level_external,
                                                level_collective,
                                                level_unknown
                                                };

    
    public AuthenticationUIIdentity () {
    }

    /**
     * Like the other two getAvailable methods, this returns the shared static array itself.
     */
    @Override
    public String[] getAvailableHierarchicalLevel () {
        return LEVELS;
    }

    @Override
    public String[] getAvailableOrigins () {
        return ORIGINS;
    }
    
    @Override
    public String[] getAvailableTypes () {
        return TYPES;
    }
    
    @Override
    public String getCommercialSegment () {
        return _ucs;
    }
    
    @Override
    public String getCookieDomain () {
        return _cookie_domain;
    }

    /**
     * Returns the text produced by setCookieExpiryDate, not a Date. Turning it back into a date
     * needs the same locale and format. The value is null until that setter runs.
     */
    @Override
    public String getCookieExpiryDate () {
        return _cookie_date;
    }

    @Override
    public String getCookieName () {
        return _cookie_name;
    }

    @Override
    public String getCookiePath () {
        return _cookie_path;
    }

    @Override
    public String getCookieValue () {
        return _cookie_value;
    }

    @Override
    public String getDisplayName () {
        return _name;
    }
    
    @Override
    public HashMap getExtraFields() {
        return _extraFields;
    }

    @Override
    public String getHierarchicalLevel () {
        return _hierarchicalLevel;
    }
    
    @Override
    public String getMsisdn () {
        return _msisdn;
    }

    @Override
    public String getOrigin () {
        return _origin;
    }

    @Override
    public String getType () {
        return _type;
    }

    @Override
    public String getUserGivenLogin () {
        return _given;
    }
    
    @Override
    public String getUserId () {
        return _uid;
    }
    
    @Override
    public String getUssoUri () {
        return _ussouri;
    }

    @Override
    public boolean isCookieSecure () {
        return _cookie_secure;
    }

    @Override
    public boolean isMobileType () {
        // Because && binds tighter than ||, type "mobile" returns true whatever the given login
        // is. Type "merged" returns true only while _given is null, so "merged" with a given login
        // of "x" returns false. Any other type, a null type, or a differently cased "Mobile"
        // returns false.
        return (_type != null && 
                (_type.equals(identity_type_mobile) || 
                _type.equals(identity_type_merged) && _given == null ) );
    }

    @Override
    public boolean isStorable () {
        return _isStorable;
    }

    public void setCommercialSegment (String ucs)
    {
        this._ucs = ucs;
    }
    
    public void setCookieDomain (String domain)
    {
        this._cookie_domain = domain;
    }

    public void setCookieExpiryDate (Date expires)
    {
        // Formats with the default locale and the default date and time styles at the moment of
        // the call. A later locale change does not reformat the stored string.
        this._cookie_date = DateFormat.getDateTimeInstance().format(expires);
    }

    public void setCookieName (String name)
    {
        this._cookie_name = name;
    }

    public void setCookiePath (String path)
    {
        this._cookie_path = path;
    }

    public void setCookieSecure (boolean secure)
    {
        this._cookie_secure = secure;
    }

    public void setCookieValue (String value)
    {
        this._cookie_value = value;
    }

    public void setDisplayName (String name)
    {
        this._name = name;
    }

    public void setExtraFields (HashMap extra)
    {
        this._extraFields = extra;
    }
    
    /**
     * Like the other setters, this stores the value without checking it against LEVELS, ORIGINS or
     * TYPES. setHierarchicalLevel("foo") therefore keeps "foo".
     */
    public void setHierarchicalLevel (String level) {
        this._hierarchicalLevel = level;
    }

    public void setMsisdn (String msisdn)
    {
        this._msisdn = msisdn;
    }

    public void setOrigin (String origin)
    {
        this._origin = origin;
    }

    public void setStorable (boolean storable)
    {
        this._isStorable = storable;
    }

    public void setType (String type)
    {
        this._type = type;
    }

    public void setUserGivenLogin (String given)
    {
        this._given = given;
    }

    public void setUserId (String uid) {
        this._uid = uid;
    }

    public void setUssoUri (String ussoUri) {
        this._ussouri = ussoUri;
    }

}
