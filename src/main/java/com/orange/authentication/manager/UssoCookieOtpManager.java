/*
 * Runs a two-step SMS one-time-password flow against the OTP service. With no OTP set, it posts
 * the MSISDN, the service and a signed timestamp to otp.cgi, and a status of 1 moves the manager
 * to WAIT_FOR_OTP. setOtp then stores the code and restarts the asynchronous authentication, which
 * posts to Verify/ with the code included. On success at that step, the JSON fields fill the
 * current OLUssoCookieIdentity and a wassup cookie is built from "cooses". Error codes in "error"
 * map to specific OTP exceptions.
 */
package com.orange.authentication.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.orange.authentication.tools.ByteTools;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One time password authentication (sent by SMS)
 */
final class UssoCookieOtpManager extends UssoCookieManager{

	/**
	 * Constructor
	 * @param context Android application context
	 * @param parameters Manager parameters for OTP authentication type
	 */
	UssoCookieOtpManager(Context context, OLUssoCookieWithOtpParameters parameters) {
		super(context, parameters);
	}

	/**
	 * getString throws JSONException when the key is missing; only the literal "UNAVAILABLE" is
	 * turned into an empty string.
	 */
	private String getJsonStringIfAvailable(JSONObject json, String key) throws JSONException {
		String value = json.getString(key);
		if (TextUtils.equals(value, "UNAVAILABLE")) {
			return "";
		} else {
			return value;
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected void asyncAuthentication(){
		try {
			Uri verifyUri;

			// A null OTP, not an empty one, is what selects the first, MSISDN-only step.
			String otp = getParameters().get("PARAMETER_OTP", null);
			String msisdn = getParameters().get("PARAMETER_MSISDN", "");
			String serviceName = getParameters().get("SERVICE_ID", "");

			String sharedKey = getParameters().get("PARAMETER_SHARED_KEY", "");
			// The signed text has the form key-service-msisdn-[otp-]time; for example, key "k",
			// service "s", msisdn "336", otp "12" and time 1000 give "k-s-336-12-1000".
			String baseSignature = sharedKey + "-" + serviceName + "-" + msisdn + "-";

			String customUri = getParameters().get("URI", "");
			// A non-empty URI parameter replaces the platform's OTP base URI, and the path
			// segments are appended to whichever base is chosen.
			Uri.Builder uriBuilder = TextUtils.isEmpty(customUri) ? Uri.parse(UssoPlatform.getOtpUri()).buildUpon() : Uri.parse(customUri).buildUpon();
			uriBuilder.appendEncodedPath("otp/bin/otp.cgi/");
			if (otp != null) {
				uriBuilder.appendEncodedPath("Verify/");
			}
			verifyUri = uriBuilder.build();

			List<NameValuePair> paramList = new ArrayList<>(5);
			paramList.add(new BasicNameValuePair("msisdn", msisdn));
			paramList.add(new BasicNameValuePair("service", serviceName));
			if (otp != null) {
				paramList.add(new BasicNameValuePair("code", otp));
				baseSignature += otp + "-";
			}

			// The same millisecond string is both signed and sent as "t", so the two values always
			// match.
			String currentTime = Long.toString(Calendar.getInstance().getTimeInMillis());
			baseSignature += currentTime;

			paramList.add(new BasicNameValuePair("t", currentTime));

			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, and the hex text is lowercased with the
			// default locale, which is why DefaultLocale is suppressed.
			byte[] hash = digest.digest(baseSignature.getBytes());
			String signature = ByteTools.toHex(hash).toLowerCase();

			paramList.add(new BasicNameValuePair("signature", signature));

			HttpResponse result = null;

			// When the thread is interrupted, no request is sent; result stays null and ends in
			// the "Invalid OTP response" exception below.
			if (!Thread.currentThread().isInterrupted()) {
				HttpPost request = new HttpPost(verifyUri.toString());

				request.setEntity(new UrlEncodedFormEntity(paramList));

				result = getAbstractHttpClient().execute(request);

				int statusCode = result.getStatusLine().getStatusCode();
				// Any status other than 200 fails before the body is read as JSON.
				if (statusCode != HttpStatus.SC_OK) {
					throw new OLUssoCookieHttpException(result);
				}
			}

			HttpEntity entity;
			if (result == null) {
				entity = null;
			} else {
				entity = result.getEntity();
			}

			if (entity == null)
				throw new OLStateChangedException("Invalid OTP response");

			JSONObject json = new JSONObject(EntityUtils.toString(entity));
			int status = json.getInt("status");
			String errorMessage = json.optString("error", "");
			// A status of 1 means success; the error string is only examined when the status is
			// not 1.
			if (status == 1) {
				if (otp == null) { // This was the MSISDN verification
					// Next state : WAIT_FOR_OTP
					setState(OLAuthenticationState.WAIT_FOR_OTP, null);
				} else {
					OLUssoCookieIdentity identity = (OLUssoCookieIdentity)getCurrentIdentity();
					identity.setFirstName(getJsonStringIfAvailable(json, "ufn"));
					identity.setLastName(getJsonStringIfAvailable(json, "uln"));
					// "uit", "uid" and "spr" are read strictly, so a missing key or a non-numeric
					// int field throws JSONException.
					identity.setUserIdentityType(json.getInt("uit"));
					identity.setUserId(json.getString("uid"));
					identity.setUserHierarchicalLevel(getJsonStringIfAvailable(json, "uip"));
					identity.setUserGivenLogin(msisdn);
					identity.setEmail(getJsonStringIfAvailable(json, "ulo"));
					identity.setMsisdn(getJsonStringIfAvailable(json, "msisdn"));
					identity.setDisplayName(getJsonStringIfAvailable(json, "dsn"));
					identity.setMco(getJsonStringIfAvailable(json, "mco"));
					identity.setUserLanguage(getJsonStringIfAvailable(json, "lang"));
					identity.setProductsSubscribtion(json.getInt("spr"));
					identity.setCommercialSegment(getJsonStringIfAvailable(json, "usc"));
					identity.setUidpm(getJsonStringIfAvailable(json, "uidpm"));
					String ucs = getJsonStringIfAvailable(json, "ucs");
					// A non-empty "ucs" must be an integer string, or parseInt throws
					// NumberFormatException.
					identity.setConvergenceStatus(TextUtils.isEmpty(ucs) ? null : OLUssoConvergenceStatusState.valueOf(Integer.parseInt(ucs)));
					identity.setOrigin(OLIdentityOrigin.OTP);

					// Attempt to retrieve useful informations from the "wassup" cookie
					String cookieInfo[] = json.optString("cooses", "").split(";");

					Date expirationDate = null;

					// A value such as "v;expires=<date>" splits into two parts, and the text after
					// "=" is parsed as the expiry. A missing "cooses" yields [""], so the cookie
					// gets an empty value and no expiry.
					if (cookieInfo.length == 2) {
						expirationDate = DateUtils.parseDate(cookieInfo[1].split("=")[1]);
					} // If it doesn't have the correct number of fields, no expiration date is used.

					// The identity is fully filled before manageTags and manageMerge see it, and
					// the cookie is added after them.
					manageTags(identity);
					manageMerge(identity);
					addCookie(getNewWassupCookie(cookieInfo[0], expirationDate, getUriDomain(verifyUri)));
				}
				// The parent's asyncAuthentication runs after both successful steps: the MSISDN
				// step and the code verification.
				super.asyncAuthentication();
			} else if (errorMessage.equals("ERR_MISSING_MSISDN") || errorMessage.equals("ERR_UNKNOWN_MSISDN")) {
				throw new OLUssoCookieOtpInvalidMsisdnException();
			} else if (errorMessage.equals("ERR_BLACKLISTED")) {
				throw new OLUssoCookieOtpBlackListedMsisdnException();
			} else if (errorMessage.equals("ERR_CODE_EXPIRED")) {
				throw new OLUssoCookieOtpExpiredCodeException();
			} else if (errorMessage.equals("ERR_MISSING_CODE") || errorMessage.equals("ERR_INVALID_CODE")) {
				throw new OLUssoCookieOtpInvalidCodeException();
			} else {
				// Unrecognised codes, including an empty or missing "error", fall through to a
				// generic exception that carries the raw message.
				throw new OLStateChangedException(errorMessage);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The code is accepted only while the state is WAIT_FOR_OTP. Otherwise it returns false and
	 * leaves the parameters untouched.
	 */
	@Override
	public boolean setOtp(String otp) {
		boolean crossValidation = false;

		if (getState() == OLAuthenticationState.WAIT_FOR_OTP)
			crossValidation = true;

		if (crossValidation) {
			((OLUssoCookieWithOtpParameters)getParameters()).setOtp(otp);
			// Restarting re-enters asyncAuthentication, where the now non-null OTP selects the
			// Verify/ path and adds the code to the signature.
			startAsyncAuthentication();
		}

		return crossValidation;
	}

	/**
	 * Rethrows any throwable, checked or not, without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
