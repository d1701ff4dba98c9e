/*
 * Maps the platform type held by the OLAuthenticationManager singleton to the endpoints and cookie
 * settings that the managers use. These are the wassup cookie's name, path and domain, the OTP
 * service base URI, the plain-HTTP implicit SSO URI and the HTTPS SSO URI. Each switch-based
 * getter reads getCurrentPlatform and falls back to an operator-fr production value for any type
 * it does not list. The class holds no state, and its private constructor prevents instances.
 */
package com.orange.authentication.manager;

/**
 * SSO platform (SSO, OTP and URI information)
 */
public final class UssoPlatform {
	private UssoPlatform() {

	}

	static OLUssoPlatformType getCurrentPlatform() {
		// Returns null when no manager instance exists; getInstance is called once for the check
		// and again for the value.
		return (OLAuthenticationManager.getInstance() != null ? OLAuthenticationManager.getInstance().getPlatform() : null);
	}
	
	public static String getWassupCookieName() {
		return "wassup";
	}
	
	static String getWassupCookiePath() {
		return "/";
	}
	
	static String getWassupCookieDomain() {
		String domain;
		// A null platform makes this switch throw NullPointerException, as it does in the three
		// URI getters below.
		switch (getCurrentPlatform()) {
			// Only two domains exist: the OFR types and the default give the operator-fr domain,
			// the COM types the operator-com domain, and PROD_FREE_OFR_PLATFORM falls to the
			// default.
			case PROD_OFR_PLATFORM:
				domain = ".operator-fr.example";
				break;
			case PREPROD_OFR_PLATFORM:
				domain = ".operator-fr.example";
				break;
            case PROD_COM_PLATFORM:
				domain = ".operator-com.example";
                break;
            case PREPROD_COM_PLATFORM:
                domain = ".operator-com.example";
                break;
            case INTEG_OFR_PLATFORM:
				domain = ".operator-fr.example";
				break;
            case INTEG_COM_PLATFORM:
                domain = ".operator-com.example";
                break;
			default:
				domain = ".operator-fr.example";
		}
		return domain;
	}
	
	static String getOtpUri() {
		String uri;
		// The COM platforms share the operator-fr OTP hosts, and PROD_FREE_OFR_PLATFORM has no
		// case, so it gets the default production host.
		switch (getCurrentPlatform()) {
			case PROD_OFR_PLATFORM:
				uri = "https://eui.operator-fr.example/";
				break;
			case PREPROD_OFR_PLATFORM:
				uri = "https://eui-rec.operator-fr.example/";
				break;
            case PROD_COM_PLATFORM:
				uri = "https://eui.operator-fr.example/";
                break;
            case PREPROD_COM_PLATFORM:
                uri = "https://eui-rec.operator-fr.example/";
                break;
            case INTEG_OFR_PLATFORM:
				uri = "https://eui-natnext.operator-fr.example/";
				break;
            case INTEG_COM_PLATFORM:
                uri = "https://eui-natnext.operator-fr.example/";
                break;
			default:
				uri = "https://eui.operator-fr.example/";
		}
		return uri;
	}
	
	static String getUssoImplicitUri() {
		String uri;
		// Each value here is plain HTTP, unlike getUssoUri; PROD_FREE_OFR_PLATFORM has its own
		// sso-f host.
		switch (getCurrentPlatform()) {
			case PROD_OFR_PLATFORM:
				uri = "http://sso.operator-fr.example/";
				break;
			case PREPROD_OFR_PLATFORM:
				uri = "http://tb1n.operator-fr.example/";
				break;
            case PROD_COM_PLATFORM:
                uri = "http://sso.operator-com.example/";
                break;
            case PREPROD_COM_PLATFORM:
                uri = "http://tb1n.operator-com.example/";
                break;
			case INTEG_OFR_PLATFORM:
				uri = "http://tb2n1.operator-fr.example/";
				break;
            case INTEG_COM_PLATFORM:
                uri = "http://tb2n1.operator-com.example/";
                break;
			case PROD_FREE_OFR_PLATFORM:
				uri = "http://sso-f.operator-fr.example/";
				break;
			default:
				uri = "http://sso.operator-fr.example/";
		}
		return uri;
	}

	public static String getUssoUri() {
		String uri;
		// This is the HTTPS counterpart of the implicit URI. The hosts match, except that the
		// INTEG types use an ssl- prefixed host.
		switch (getCurrentPlatform()) {
			case PROD_OFR_PLATFORM:
				uri = "https://sso.operator-fr.example/";
				break;
			case PREPROD_OFR_PLATFORM:
				uri = "https://tb1n.operator-fr.example/";
				break;
            case PROD_COM_PLATFORM:
                uri = "https://sso.operator-com.example/";
                break;
            case PREPROD_COM_PLATFORM:
                uri = "https://tb1n.operator-com.example/";
                break;
			case INTEG_OFR_PLATFORM:
				uri = "https://ssl-tb2n1.operator-fr.example/";
				break;
            case INTEG_COM_PLATFORM:
                uri = "https://ssl-tb2n1.operator-com.example/";
                break;
			case PROD_FREE_OFR_PLATFORM:
				uri = "https://sso-f.operator-fr.example/";
				break;
			default:
				uri = "https://sso.operator-fr.example/";
		}
		return uri;
	}
}
