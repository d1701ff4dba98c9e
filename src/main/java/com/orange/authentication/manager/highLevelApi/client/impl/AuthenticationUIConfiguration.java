/*
 * Holds the settings for the sign-in dialog and for choosing the backend platform, starting from
 * defaults. The dialog title and message come from the localized resources of the given Context.
 * The platform is kept as an OLUssoPlatformType. setAuthenticationPlatform and
 * getAuthenticationPlatform convert it to and from the string codes declared in
 * ClientAuthenticationApi, while getPlatform hands the enum to AuthenticationUIApi. The platform,
 * forgotten-url and login-type setters accept only known values and fall back to a default for
 * anything else; the other setters store what they receive. The two login-only checks are derived
 * from the login type rather than stored.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import android.content.Context;

import com.orange.authentication.manager.OLUssoPlatformType;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiConfiguration;
import com.orange.authentication.manager.ui.R;

/**
 * Authentication SDK public API.
 */
public class AuthenticationUIConfiguration implements ClientAuthenticationApiConfiguration {

    /**
     * Default configuration parameters
     */
    
    private static final String[] PLATFORMS = {    "PROD_FREE_FR",
                                            "PROD_FR",
                                            "PROD_COM",
                                            "PREPROD_FR",
                                            "PREPROD_COM",
                                            "INTEG_FR",
                                            "INTEG_COM" };

    /**
     * This is one of the two values setForgottenUrl can store. It is chosen only when the caller
     * passes this exact text, ignoring case.
     */
    private static final String INTEG_FORGOTTEN_URL = "https://password-integ.example/#!/etape1?webViewMode=1.0";
    private static final String DEFAULT_FORGOTTEN_URL = "https://redirect.example/r/Oid_lostsdk_android?webViewMode=1.0";     // The standard forgotten url
    /**
     * getAvailableForgottenUrls returns this array object itself, not a copy. Writing into the
     * returned array therefore changes it for every instance.
     */
    private static final String[] FORGOTTEN_URLS = {
            DEFAULT_FORGOTTEN_URL,
            INTEG_FORGOTTEN_URL
    };
    
    /**
     * getAuthenticationPlatform maps this value to the code PROD_FR, so a fresh configuration
     * reports PROD_FR.
     */
    private static final OLUssoPlatformType DEFAULT_CONFIG_PLATFORM = OLUssoPlatformType.PROD_OFR_PLATFORM;
    /**
     * getLogin returns null until setLogin is called.
     */
    private static final String DEFAULT_CONFIG_LOGIN = null;
    private static final String DEFAULT_CONFIG_SERVICE_ID = "SDKAPI";
    private static final String DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER = "33";
    private static final int DEFAULT_LOGIN_TYPE = EMAIL_AND_PHONE_NUMBER;
    private static final boolean DEFAULT_CONFIG_WITH_IMPLICIT_AUTHENT = true;
    private static final boolean DEFAULT_CONFIG_WITH_ORANGE_DESIGN = true;
    private static final boolean DEFAULT_CONFIG_WITH_WELCOME_SCREEN = true;
   
    /**
     * Configuration parameters
     */
    private String _forgottenUrl;
    private String _defaultLogin;
    private int _loginType;
    private String _message;
    /**
     * These initialisers run before the constructor body, which sets the remaining fields. Every
     * field therefore holds its default before any setter can run.
     */
    private OLUssoPlatformType _authenticationPlatform = DEFAULT_CONFIG_PLATFORM;
    private String _serviceId = DEFAULT_CONFIG_SERVICE_ID;
    private String _countryHeader = DEFAULT_CONFIG_INTERNATIONAL_TEL_HEADER; // by default 33 for France
    private boolean _hasWelcomeScreen = DEFAULT_CONFIG_WITH_WELCOME_SCREEN;
    private boolean _hasOrangeDesign = DEFAULT_CONFIG_WITH_ORANGE_DESIGN;
    private boolean _hasImplicit = DEFAULT_CONFIG_WITH_IMPLICIT_AUTHENT;
    private String _title;
    
    /**
     * Instantiates a new Configuration with Default values.
     */
    public AuthenticationUIConfiguration (Context ctx) {

        // the default configuration for screen's title and message is localized into resources
        
        this._title = ctx.getResources().getString(R.string.app_title);
        // The title and message are read from the resources of the Context given here. They follow
        // that context's locale at construction time and are not refreshed later.
        this._message = ctx.getResources().getString(R.string.app_message);
        this._defaultLogin = DEFAULT_CONFIG_LOGIN;
        this._loginType = DEFAULT_LOGIN_TYPE;
        this._forgottenUrl = DEFAULT_FORGOTTEN_URL;
    }

    @Override
    public String getForgottenUrl () {
        return _forgottenUrl;
    }
    
    @Override
    public String getLogin () {
        return _defaultLogin;
    }
    
    @Override
    public int getLoginType () {
        return _loginType;
    }
    
    @Override
    public String getMessage () {
        return _message;
    }
    
    /**
     * Returns the platform as enum value; the interface exposes it as a String
     * through getAuthenticationPlatform.
     */
    public OLUssoPlatformType getPlatform() {
        // AuthenticationUIApi.setAuthenticationConfiguration passes this enum to
        // OLAuthenticationManager.setPlatform. If that call returns false, it shuts the manager
        // down and sets the platform again.
        return _authenticationPlatform;
    }
    
    @Override
    public String getServiceId () {
        return _serviceId;
    }
 
    @Override
    public String getTitle () {
        return _title;
    }

    @Override
    public String[] getAvailablePlatforms() {
        // Returns the shared static array, not a copy. Its codes are the ones
        // setAuthenticationPlatform recognises.
        return PLATFORMS;
    }

    @Override
    public String getAuthenticationPlatform() {
       
        // Starting from PROD_FR guarantees a code is returned. The field is never null, because it
        // is initialised and the setter always assigns a constant. For example,
        // PREPROD_COM_PLATFORM fails four tests and returns PREPROD_COM.
        String platform = "PROD_FR";
        
        if ( _authenticationPlatform.equals(OLUssoPlatformType.PROD_OFR_PLATFORM) ) {
            platform = ClientAuthenticationApi.PROD_FR;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.PROD_FREE_OFR_PLATFORM)) {
            platform = ClientAuthenticationApi.PROD_FREE_FR;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.PROD_COM_PLATFORM)) {
            platform = ClientAuthenticationApi.PROD_COM;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.PREPROD_OFR_PLATFORM)) {
            platform = ClientAuthenticationApi.PREPROD_FR;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.PREPROD_COM_PLATFORM)) {
            platform = ClientAuthenticationApi.PREPROD_COM;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.INTEG_OFR_PLATFORM)) {
            platform = ClientAuthenticationApi.INTEG_FR;
        }
        else if (_authenticationPlatform.equals(OLUssoPlatformType.INTEG_COM_PLATFORM)) {
            platform = ClientAuthenticationApi.INTEG_COM;
        }
        
        return platform;
    }

    @Override
    public String[] getAvailableForgottenUrls() {    
        return FORGOTTEN_URLS;
    }

    @Override
    public String getCountryHeader() {
        return _countryHeader;
    }

    @Override
    public boolean hasImplicitAuthentication() {
        return _hasImplicit;
    }

    @Override
    public boolean hasOrangeDesign () {
        return _hasOrangeDesign;
    }

    @Override
    public boolean hasEmailLoginOnly() {
        // The result is derived from _loginType, not stored. After setLoginType(EMAIL_ONLY) this
        // returns true and hasPhoneNumberLoginOnly returns false; under the default both return
        // false.
        return _loginType == EMAIL_ONLY;
    }

    @Override
    public boolean hasPhoneNumberLoginOnly() {
        return _loginType == PHONE_NUMBER_ONLY;
    }

    @Override
    public boolean hasWelcomeScreen() {
        return _hasWelcomeScreen;
    }

    @Override
    public void setAuthenticationPlatform (String platform) {

        // The platform is reset before matching, so an unknown code such as "STAGING" yields
        // PROD_OFR_PLATFORM rather than keeping the previous platform. Matching ignores case:
        // "integ_com" selects INTEG_COM_PLATFORM, and getAuthenticationPlatform then returns
        // "INTEG_COM". A null code throws NullPointerException at the first test, after the reset.
        _authenticationPlatform = OLUssoPlatformType.PROD_OFR_PLATFORM;
        
        if (platform.equalsIgnoreCase("PROD_FR")){
            _authenticationPlatform = OLUssoPlatformType.PROD_OFR_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("PROD_FREE_FR")) {
            _authenticationPlatform = OLUssoPlatformType.PROD_FREE_OFR_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("PROD_COM")) {
            _authenticationPlatform = OLUssoPlatformType.PROD_COM_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("PREPROD_FR")) {
            _authenticationPlatform = OLUssoPlatformType.PREPROD_OFR_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("PREPROD_COM")) {
            _authenticationPlatform = OLUssoPlatformType.PREPROD_COM_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("INTEG_FR")) {
            _authenticationPlatform = OLUssoPlatformType.INTEG_OFR_PLATFORM;
        }
        else if (platform.equalsIgnoreCase("INTEG_COM")) {
            _authenticationPlatform = OLUssoPlatformType.INTEG_COM_PLATFORM;
        }
    }

    @Override
    public void setCountryHeader(String countryHeader) {
        this._countryHeader = countryHeader;
    }

    @Override
    public void setForgottenUrl (String url) {
        // This uses the same reset-then-match pattern. Only the integration url, compared ignoring
        // case, is kept; any other string stores DEFAULT_FORGOTTEN_URL. A null url throws
        // NullPointerException after the reset.
        _forgottenUrl = DEFAULT_FORGOTTEN_URL;
        
        if (url.equalsIgnoreCase(INTEG_FORGOTTEN_URL)) {
            _forgottenUrl = INTEG_FORGOTTEN_URL;
        }
    }

    @Override
    public void setImplicitAuthentication(boolean implicit) {
        this._hasImplicit = implicit;
    }

    @Override
    public void setLogin (String login) {
        // The login is stored as given with no check, and null is accepted. setMessage,
        // setServiceId, setTitle and setCountryHeader behave the same way.
        _defaultLogin = login;
    }

    @Override
    public void setLoginType (int loginType) {
        // Only EMAIL_ONLY (1) and PHONE_NUMBER_ONLY (2) are kept. Any other value, such as 5 or
        // -1, becomes EMAIL_AND_PHONE_NUMBER (0).
        _loginType = EMAIL_AND_PHONE_NUMBER;
        
        if (loginType == EMAIL_ONLY) {
            _loginType = EMAIL_ONLY;
        }
        else if (loginType == PHONE_NUMBER_ONLY) {
            _loginType = PHONE_NUMBER_ONLY;
        }
    }

    @Override
    public void setMessage (String message) {
        _message = message;
    }

    @Override
    public void setOrangeDesign(boolean orangeDesign) {
        this._hasOrangeDesign = orangeDesign;
    }

    @Override
    public void setServiceId (String serviceId) {
        _serviceId = serviceId;
    }

    @Override
    public void setTitle (String title) {
        _title = title;
    }

    @Override
    public void setWelcomeScreen (boolean welcomeScreen) {
        this._hasWelcomeScreen = welcomeScreen;
    }

    
}
