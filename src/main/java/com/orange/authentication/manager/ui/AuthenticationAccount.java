/*
 * Pairs a login string with an integer state and orders accounts by state first, then by login
 * with all whitespace removed, so "06 12" and "0612" compare as equal.
 */
package com.orange.authentication.manager.ui;

import android.text.TextUtils;

public class AuthenticationAccount implements Comparable<AuthenticationAccount>{

    private String _account;
	private Integer _state;

	public AuthenticationAccount(String account, Integer state) {
		_account = account;
		_state = state;
	}
	
	public int compareTo(AuthenticationAccount other) {
		int res = this._state.compareTo(other.getState());
		if (res == 0) { // meme etat donc comparaison via la chaine
			// Both logins are compared with their whitespace removed.
			res = this.getTrimedAccountLogin().compareTo(other.getTrimedAccountLogin());
		}
		return res;
	}
	
	public String getAccountLogin() {
		return this._account;
	}
	
	public Integer getState() {
		return this._state;
	}
	
	/**
	 * Null or empty logins come back unchanged, so callers can still receive null.
	 */
	public String getTrimedAccountLogin() {
		if (TextUtils.isEmpty(this._account))
			return this._account;
		return this._account.replaceAll("\\s+", "");
	}
	
}
