package com.orange.authentication.manager;

/**
 * OTP: missing or unknown msisdn.
 */
public class OLUssoCookieOtpInvalidMsisdnException extends Exception {
}
