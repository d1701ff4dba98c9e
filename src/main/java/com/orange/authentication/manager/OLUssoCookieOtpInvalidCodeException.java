package com.orange.authentication.manager;

/**
 * OTP: missing or wrong code.
 */
public class OLUssoCookieOtpInvalidCodeException extends Exception {
}
