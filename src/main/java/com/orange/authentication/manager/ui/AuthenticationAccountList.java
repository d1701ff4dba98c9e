/*
 * ArrayList of accounts with linear lookups by login prefix, whitespace-stripped login, position
 * and state. Each lookup walks the list and returns the first match or null. sort() orders by
 * state alone.
 */
package com.orange.authentication.manager.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AuthenticationAccountList extends ArrayList<AuthenticationAccount> {

    /**
     * The prefix match is case-insensitive against the whitespace-stripped login, but the original
     * login is returned. The result is null, not empty, when nothing matches.
     */
    public List getAccountsStartingWith(String s) {
		List<String> l = null;
		Iterator<AuthenticationAccount> iter = this.iterator();
		AuthenticationAccount acc;
		while (iter.hasNext()) {
			acc = iter.next();
			if (acc.getAccountLogin() != null) {
				String account = acc.getTrimedAccountLogin();
				if (account.toLowerCase().startsWith(s.toLowerCase())) {
					if (l == null) {
						l = new ArrayList<String>();
					}
					l.add(acc.getAccountLogin());
				}
			}
		}
		return l;
	}

    public AuthenticationAccount getAuthenticationAccountByName(String s) {
	   AuthenticationAccount acc = null;
	   boolean stop = false;
	   Iterator<AuthenticationAccount> iter = this.iterator();
	   while (iter.hasNext() && (!stop)) {
		   acc = iter.next();
		   // The argument is compared exactly and case-sensitively, so callers must strip its
		   // whitespace first.
		   if (acc.getTrimedAccountLogin().equals(s)) {
			   stop = true;
		   }
	   }
	   if (stop) {
		   return acc;
	   } else {
		   return null;
	   }
	}
	
	public AuthenticationAccount getAuthenticationAccountByPos(int pos) {
		AuthenticationAccount acc = null;
		Iterator<AuthenticationAccount> iter = this.iterator();
		int i = 0;
		while (iter.hasNext() && (acc == null)) {
			acc = iter.next();
			if (i != pos) acc = null;
			i++;
		}
		return acc;
	}
	
	public AuthenticationAccount getAuthenticationAccountByState(Integer state) {
		AuthenticationAccount acc = null;
		Iterator<AuthenticationAccount> iter = this.iterator();
		while (iter.hasNext() && (acc == null)) {
			acc = iter.next();
			if (!acc.getState().equals(state)) acc = null;
		}
		return acc;
	}

    public void sort() {
		// Collections.sort is stable, so accounts with equal states keep their current order
		// instead of being ordered by login.
		Collections.sort(this, new AccountComparator());
	}

	public static class AccountComparator implements Comparator<AuthenticationAccount> {

	    public int compare(AuthenticationAccount account1, AuthenticationAccount account2) {
			int state1 = account1.getState().intValue();
			int state2 = account2.getState().intValue(); 
			return state1-state2; 
		}
		
	}
	
}
