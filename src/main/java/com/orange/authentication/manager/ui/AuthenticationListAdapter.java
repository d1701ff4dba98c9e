/*
 * Feeds the account drop-down. It gathers stored last logins, tags each as implicit, recent or
 * collective, and listens to the authentication manager for identities found after initialization.
 * Two collections move together: _lst holds the accounts and the ArrayAdapter's own items hold
 * their logins, so every add or remove touches both. Rows are drawn by position from _lst or, in
 * completion mode, from _completion. The adapter registers as listener just before initializing
 * the manager in getStoredIdentities, and unregisters on READY, FAILURE, UNINITIALIZED or onPause.
 * On READY it merges the new identities, re-sorts, rebuilds the items and asks the owning UI to
 * show the list again.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.authentication.manager.OLAuthenticationListener;
import com.orange.authentication.manager.OLAuthenticationManager;
import com.orange.authentication.manager.OLAuthenticationState;
import com.orange.authentication.manager.OLIdentityOrigin;
import com.orange.authentication.manager.OLStateChangedException;
import com.orange.authentication.manager.OLUssoCookieCollectiveImplicitParameters;
import com.orange.authentication.manager.OLUssoCookieIdentity;
import com.orange.authentication.manager.OLUssoCookieMobileImplicitParameters;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class AuthenticationListAdapter extends ArrayAdapter<String> implements OLAuthenticationListener {

    /**
     * State codes whose numeric order drives sorting, so implicit accounts come first, then recent
     * ones, then collective ones.
     */
    private static final Integer IMPLICIT = Integer.valueOf(0);
    private static final Integer RECENT = Integer.valueOf(1);
    private static final Integer COLLECTIVE = Integer.valueOf(2);

    private Context _context;
    /**
     * Subset of _lst shown while the user types; null means the full list is shown.
     */
    private AuthenticationAccountList _completion;
    /**
     * All known accounts. The list is created on the first add, so it may be null until then.
     */
    private AuthenticationAccountList _lst;

    private boolean _hasImplicit;
    private AuthenticationUI _master;
    /**
     * Number prefix that toLocale replaces with a leading 0.
     */
    private String _header;
    private boolean _hasOrangeDesign;
    private String _service_name;

    /**
     * Filters passed to the stored-login query. On READY, emailOnly also skips implicit phone
     * identities and phoneOnly skips collective ones.
     */
    private boolean _emailOnly, _phoneOnly;


    public AuthenticationListAdapter(Context context, boolean hasImplicit, String service_name, AuthenticationUI th, String header, boolean hasOrangeDesign, boolean emailOnly, boolean phoneOnly) {
        super(context, R.layout.list_account);
        // With this on, each add or remove on the adapter refreshes attached views at once.
        setNotifyOnChange(true);
        _context = context;
        _hasImplicit = hasImplicit;
        _service_name = service_name;
        _completion = null;
        _lst = null;
        _master = th;
        _header = header;
        _hasOrangeDesign = hasOrangeDesign;

        _emailOnly = emailOnly;
        _phoneOnly = phoneOnly;

        // Starts with no items; accounts arrive through addListOfAccounts and stateChanged.
        clear();
    }

    /**
     * Ignores null accounts, empty logins and duplicates matched with whitespace removed; for
     * example, "06 12" is not added when "0612" exists. Otherwise the account is appended to both
     * _lst and the adapter items.
     */
    private void addAccount(AuthenticationAccount account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getAccountLogin())) {
                AuthenticationAccount tmp = getAccountByName(account.getAccountLogin());
                if (tmp == null) {
                    if (_lst == null) {
                        _lst = new AuthenticationAccountList();
                    }
                    _lst.add(account);
                    add(account.getAccountLogin());
                }
            }
        }
    }

    /**
     * Replacing instead of skipping lets the new state win for an existing login, and the entry
     * moves to the end of both collections.
     */
    private void addOrModifyAccount(AuthenticationAccount account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getAccountLogin())) {
                AuthenticationAccount tmp = getAccountByName(account.getAccountLogin());
                if (tmp != null) {
                    removeAccount(tmp);
                }
                addAccount(account);
            }
        }
    }

    private void connect() {
        OLAuthenticationManager.getInstance().addListener(this);
    }

    private void disconnect() {
        OLAuthenticationManager.getInstance().removeListener(this);
    }

    /**
     * Whitespace is stripped here because the list compares against whitespace-stripped logins;
     * matching stays case-sensitive. Returns null when the list is null or empty.
     */
    private AuthenticationAccount getAccountByName(String name) {
        AuthenticationAccount account = null;
        if (_lst != null) {
            if (_lst.size() > 0) {
                account = _lst.getAuthenticationAccountByName(name.replaceAll("\\s+", ""));
            }
        }
        return account;
    }

    private AuthenticationAccount getAccountByState(Integer state) {
        AuthenticationAccount account = null;
        if (_lst != null) {
            if (_lst.size() > 0) {
                account = _lst.getAuthenticationAccountByState(state);
            }
        }
        return account;
    }

    /**
     * Returns null, never an empty list, when no last login is stored.
     */
    private AuthenticationAccountList getStoredIdentities(Context ctx, boolean hasImplicit, String service_name, boolean emailOnly, boolean phoneOnly) {
        AuthenticationAccountList identities = null;
        // Look for cached identities
        OLAuthenticationManager oleAM = OLAuthenticationManager.getInstance();
        LastLogin last;

        ConnectivityManager service = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo inf;
        List<LastLogin> lst = LastLogin.getAllLastLogins(ctx, emailOnly, phoneOnly);
        for (int i = 0; i < lst.size(); i++) {
            last = lst.get(i);
            // An implicit login counts as IMPLICIT only while the mobile network is connected or
            // connecting; otherwise it drops to RECENT. If the connectivity service is
            // unavailable, the login is left out.
            if (hasImplicit && last.isImplicit()) {
                if (service != null) {
                    inf = service.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (inf != null && inf.isConnectedOrConnecting()) {
                        AuthenticationAccount account = new AuthenticationAccount(last.getLogin(), IMPLICIT);
                        if (identities == null) {
                            identities = new AuthenticationAccountList();
                        }
                        identities.add(account);
                    } else {
                        AuthenticationAccount account = new AuthenticationAccount(last.getLogin(), RECENT);
                        if (identities == null) {
                            identities = new AuthenticationAccountList();
                        }
                        identities.add(account);
                    }
                }
            } else {
                // Non-implicit logins, and implicit ones when hasImplicit is false, become RECENT.
                AuthenticationAccount account = new AuthenticationAccount(last.getLogin(), RECENT);
                if (identities == null) {
                    identities = new AuthenticationAccountList();
                }
                identities.add(account);
            }
        }
        // Setup SingleSignOn cookie
        if (service != null) {
            // Wi-Fi takes priority and uses the collective implicit parameters. Mobile implicit
            // parameters are used only when hasImplicit is set. With neither, the manager is not
            // initialized and no listener is added.
            inf = service.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (inf != null && inf.isConnectedOrConnecting()) {
                // The adapter is registered before initialize so that stateChanged receives the
                // states the manager reaches.
                connect();
                oleAM.initialize(ctx, new OLUssoCookieCollectiveImplicitParameters(service_name, false));
            } else {
                if (hasImplicit) {
                    connect();
                    oleAM.initialize(ctx, new OLUssoCookieMobileImplicitParameters(service_name, false));
                }
            }
        }
        return identities;
    }

    /**
     * ArrayList.remove matches by equals, which AuthenticationAccount does not define, so the
     * exact instance must be passed. The adapter item is removed by its login string, and a null
     * account does nothing.
     */
    private void removeAccount(AuthenticationAccount account) {
        if (account != null) {
            if (!TextUtils.isEmpty(account.getAccountLogin())) {
                if (_lst != null) {
                    if (_lst.size() > 0) {
                        _lst.remove(account);
                        remove(account.getAccountLogin());
                    }
                }
            }
        }
    }

    /**
     * Fills a recycled row. If pos has no account in lst, the row keeps what it showed before. Any
     * state other than RECENT or IMPLICIT, such as COLLECTIVE, gets the empty icon.
     */
    private View setDisplay(View row, TextView acc, ImageView img, AuthenticationAccountList lst, int pos) {
        AuthenticationAccount account = lst.getAuthenticationAccountByPos(pos);
        if (account != null) {
            Integer state = account.getState();
            acc.setText(account.getAccountLogin());
            if (state.equals(RECENT)) {
                if (_hasOrangeDesign) {
                    img.setImageResource(R.drawable.recents);
                } else {
                    img.setImageResource(R.drawable.alternative_recents);
                }

            } else if (state.equals(IMPLICIT)) {
                if (_hasOrangeDesign) {
                    img.setImageResource(R.drawable.sim);
                } else {
                    img.setImageResource(R.drawable.alternative_sim);
                }
            } else {
                img.setImageResource(R.drawable.empty);
            }
        }
        return row;
    }

    /**
     * Swaps a leading header for 0; for example, header "33" turns "33612345678" into
     * "0612345678". An empty header or a non-matching number comes back unchanged.
     */
    private String toLocale(final String phoneNumber, final String header) {
        return ((!TextUtils.isEmpty(header)) && phoneNumber.startsWith(header)) ? phoneNumber.replaceFirst(header, "0") : phoneNumber;
    }


    /**
     * Sorting before merging makes insertion order follow state, and addOrModifyAccount lets
     * stored data replace entries with the same login. The list is not shown when no accounts are
     * stored.
     */
    protected void addListOfAccounts(boolean showDropDownList) {
        AuthenticationAccountList list = getStoredIdentities(_context, _hasImplicit, _service_name, _emailOnly, _phoneOnly);

        if (list != null) {
            if (list.size() > 0) {
                list.sort();
                for (AuthenticationAccount account : list) {
                    addOrModifyAccount(account);
                }
                if (showDropDownList) {
                    _master.postShowAccountList();
                }
            }
        }
    }

    /**
     * Returns null both when there are no accounts and when none matches the prefix.
     */
    public List getAccountsStartingWith(String s) {
        List<String> l = null;
        if (_lst != null) {
            if (_lst.size() > 0) {
                l = _lst.getAccountsStartingWith(s);
            }
        }
        return l;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        Holder holder = null;

        // Only a freshly inflated row is styled and given a Holder; recycled rows reuse the Holder
        // from their tag.
        if (row == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_account, null);
            holder.icon = (ImageView) row.findViewById(R.id.logo_account);
            holder.txt = (TextView) row.findViewById(R.id.input_account);
            if (!_hasOrangeDesign) {
                holder.txt.setTextColor(_context.getResources().getColor(R.color.alternative_main_text_color));
                row.setBackgroundColor(_context.getResources().getColor(R.color.alternative_list_account_background_color));
            }
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        AuthenticationAccountList acc_list;
        // The position indexes the completion subset while one is set, and the full list
        // otherwise.
        if (_completion != null) {
            acc_list = _completion;
        } else {
            acc_list = _lst;
        }

        row = setDisplay(row, holder.txt, holder.icon, acc_list, position);

        return row;
    }

    public boolean isImplicit(String identity) {
        // Spaces are removed before the lookup, so " 06 12 " matches the stored "0612".
        String ide = identity.trim().replace(" ", "");
        AuthenticationAccount account = getAccountByName(ide);
        return ((account != null) && (account.getState().equals(IMPLICIT)));
    }

    public boolean isOnCompletionMode() {
        return _completion != null;
    }

    protected void onPause() {
        disconnect();
    }

    /**
     * A null list leaves completion mode. Otherwise each string is looked up, and strings without
     * a known account are dropped while the rest keep their given order.
     */
    public void setCompletionMode(List str) {
        if (str == null) {
            _completion = null;
        } else {
            String s;
            AuthenticationAccount acc;
            Iterator iter = str.iterator();
            _completion = new AuthenticationAccountList();
            while (iter.hasNext()) {
                s = (String) iter.next();
                acc = getAccountByName(s);
                if (acc != null) {
                    _completion.add(acc);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void stateChanged(OLAuthenticationState previousState, OLAuthenticationState newState,
                             OLStateChangedException exception) {

        OLAuthenticationManager oleAM = OLAuthenticationManager.getInstance();
        // AUTHENTICATING needs no action; the adapter stays registered for a later state.
        if (newState == OLAuthenticationState.AUTHENTICATING) {

        } else {
            if (newState == OLAuthenticationState.READY) {
                OLUssoCookieIdentity oci = (OLUssoCookieIdentity) oleAM.getCurrentIdentity();
                boolean modified = false;
                // Unregistering right away means each registration yields at most one READY merge.
                disconnect();

                if (oci != null) {
                    // A mobile implicit identity supplies one phone number, which is handled
                    // unless emailOnly is set.
                    if (oci.getOrigin() == OLIdentityOrigin.MOBILE_IMPLICIT && !_emailOnly) {
                        String id = toLocale(oci.getMsisdn(), _header);
                        AuthenticationAccount account = getAccountByState(IMPLICIT);
                        AuthenticationAccount new_account = new AuthenticationAccount(id, IMPLICIT);

                        if (account == null) {
                            // no implicit account yet: replace any entry with the same login
                            AuthenticationAccount tmp = getAccountByName(id);
                            // removeAccount does nothing for null, which covers the case where no
                            // entry has this login.
                            removeAccount(tmp);
                            addAccount(new_account);
                            modified = true;
                        } else {
                            // An implicit account with a different number, compared ignoring case,
                            // is replaced and its stored implicit login erased. The same number
                            // changes nothing.
                            if (!account.getAccountLogin().equalsIgnoreCase(id)) {
                                removeAccount(account);
                                LastLogin.removeImplicitLogin(_context);
                                addOrModifyAccount(new_account);
                                modified = true;
                            }
                        }
                    } else if (!_phoneOnly) {
                        // Other identities carry a comma-separated login list under the extra key
                        // "lulo". Unknown logins are added as COLLECTIVE, and known ones keep
                        // their state.
                        String lastLoginEx = oci.getExtraWassupValue("lulo");

                        if (lastLoginEx != null && lastLoginEx.length() > 0) {
                            String id;
                            AuthenticationAccount account;
                            StringTokenizer tokenizer = new StringTokenizer(lastLoginEx, ",");

                            while (tokenizer.hasMoreElements()) {
                                id = tokenizer.nextElement().toString();
                                account = getAccountByName(id);
                                if (account == null) {
                                    account = new AuthenticationAccount(id, COLLECTIVE);
                                    addAccount(account);
                                    modified = true;
                                }
                            }
                        }
                    }
                }
                if (modified) {
                    // _lst is non-null here, since every path that sets modified adds to it.
                    _lst.sort();

                    String identity;
                    // Removing every login and re-adding them in sorted order makes the adapter
                    // items follow _lst order, which getView relies on by position.
                    for (AuthenticationAccount acc : _lst) {
                        identity = acc.getAccountLogin();
                        remove(identity);
                    }

                    for (AuthenticationAccount acc : _lst) {
                        identity = acc.getAccountLogin();
                        add(identity);
                    }

                    _master.shortPostShowAccountList();
                }
            } else {
                // FAILURE and UNINITIALIZED only unregister; the list keeps its accounts.
                if (newState == OLAuthenticationState.FAILURE) {
                    disconnect();
                } else {
                    if (newState == OLAuthenticationState.UNINITIALIZED) {
                        disconnect();
                    }
                }
            }
        }
    }

    /**
     * Caches the icon and text views of a row in its tag so recycled rows skip findViewById.
     */
    private class Holder {
        ImageView icon;
        TextView txt;
    }
}
