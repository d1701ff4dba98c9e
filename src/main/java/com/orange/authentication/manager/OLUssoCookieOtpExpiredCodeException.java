package com.orange.authentication.manager;

/**
 * OTP: the code has expired.
 */
public class OLUssoCookieOtpExpiredCodeException extends Exception {
}
