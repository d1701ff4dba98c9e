package com.orange.authentication.manager.highLevelApi.client.api;

/**
 * Authentication SDK public API.
 */
public interface ClientAuthenticationApiConfiguration {
    
    /**
     * Login type codes for setLoginType and getLoginType. Interface fields are implicitly final,
     * so these are constants even without the modifier. AuthenticationUIConfiguration uses
     * EMAIL_AND_PHONE_NUMBER as its default.
     */
    public static int EMAIL_AND_PHONE_NUMBER = 0;
    /**
     * setLoginType stores any value other than EMAIL_ONLY or PHONE_NUMBER_ONLY as
     * EMAIL_AND_PHONE_NUMBER. An unknown code such as 5 or -1 therefore never comes back from
     * getLoginType.
     */
    public static int EMAIL_ONLY = 1;
    /**
     * hasEmailLoginOnly and hasPhoneNumberLoginOnly are computed from the stored code and have no
     * setters of their own. Both return false for EMAIL_AND_PHONE_NUMBER, and at most one of them
     * can be true.
     */
    public static int PHONE_NUMBER_ONLY = 2;
    
    /**
     * Gets available authentication platforms.
     * 
     * @return Array of available authentication platforms.
     */
    String[] getAvailablePlatforms ();

    /**
     * Gets authentication platform where the authentication occurs.
     * 
     * @return The current platform.
     */
    String getAuthenticationPlatform ();

    /**
     * Gets available forgotten password urls.
     * 
     * @return Array of available forgotten password urls.
     */
    String[] getAvailableForgottenUrls ();

    /**
     * Gets forgotten password url for authentication dialog.
     * 
     * @return The current url.
     */
    String getForgottenUrl ();
    
    /**
     * Gets default login for authentication dialog.
     * 
     * @return The login that will be show on the authentication dialog.
     */
    String getLogin ();
    
    /**
     * Gets Type of login for authentication dialog.
     * 
     * @return The type of login that will be show on the authentication dialog.
     * @see #EMAIL_AND_PHONE_NUMBER, #EMAIL_ONLY, #PHONE_NUMBER_ONLY
     */
    int getLoginType ();
    
    /**
     * Gets message header of authentication dialog.
     * 
     * @return The message header that will be show in the authentication dialog.
     */
    String getMessage ();
    
    /**
     * Gets service identifier configured for authentication.
     * 
     * @return The current service id.
     */
    String getServiceId ();
    
    /**
     * Gets title header of authentication dialog.
     * 
     * @return The title header that will be show in the authentication dialog.
     */
    String getTitle ();

    /**
     * Gets phone numbers international country code.
     * 
     * @return The country header.
     */
    String getCountryHeader ();
    
    /**
     * Checks implicit authentication.
     * 
     * @return True or False.
     */
    boolean hasImplicitAuthentication ();

    /**
     * Checks if current authentication platform has the branded design.
     * 
     * @return True or False.
     */
    boolean hasOrangeDesign ();

    /**
     * Checks if current authentication platform use Email only as login.
     * 
     * @return True or False.
     */
    boolean hasEmailLoginOnly ();

    /**
     * Checks if current authentication platform use PhoneNumber only as login.
     * 
     * @return True or False.
     */
    boolean hasPhoneNumberLoginOnly ();

    /**
     * Checks if current authentication platform display the welcome screen.
     * 
     * @return True or False.
     */
    boolean hasWelcomeScreen ();

    /**
     * Sets the authentication platform
     * 
     * @param platform : The platform where the authentication occurs.
     */
    void setAuthenticationPlatform (String platform);

    /**
     * Sets forgotten password url.
     * 
     * @param url : The new forgotten password url.
     */
    void setForgottenUrl (String url);

    /**
     * Sets default login for authentication dialog.
     * 
     * @param login : The login that will be show in the authentication dialog.
     */
    void setLogin (String login);

    /**
     * Sets type of login for authentication dialog.
     * 
     * @param loginType : The type of login that will be show in the authentication dialog.
     * @see #EMAIL_AND_PHONE_NUMBER, #EMAIL_ONLY, #PHONE_NUMBER_ONLY
     */
    void setLoginType (int loginType);

    /**
     * Sets message header for authentication dialog.
     * 
     * @param message : The message header that will be show in the authentication dialog.
     */
    void setMessage (String message);
    
    /**
     * Sets service identifier for USSO authentication.
     * 
     * @param serviceId : Your service identifier.
     */
    void setServiceId (String serviceId);
    
    /**
     * Sets title header for authentication dialog.
     * 
     * @param title : The title header that will be show in the authentication dialog.
     */
    void setTitle (String title);

    /**
     * Set welcome screen
     * 
     * @param welcomeScreen : true if welcome screen will be displayed
     */
    void setWelcomeScreen (boolean welcomeScreen);

    /**
     * Set branded design
     * 
     * @param orangeDesign : true if the branded design will be displayed
     */
    void setOrangeDesign (boolean orangeDesign);
    
    /**
     * Set implicit authentication
     * 
     * @param implicit : true if implicit authentication is used
     */
    void setImplicitAuthentication (boolean implicit);

    /**
     * Set country header
     * 
     * @param countryHeader : MSISDN country header
     */
    void setCountryHeader (String countryHeader);
}
