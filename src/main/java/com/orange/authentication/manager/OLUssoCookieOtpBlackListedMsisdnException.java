package com.orange.authentication.manager;

/**
 * OTP: the msisdn is black-listed.
 */
public class OLUssoCookieOtpBlackListedMsisdnException extends Exception {
}
