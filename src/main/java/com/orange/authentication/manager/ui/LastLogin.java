package com.orange.authentication.manager.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * One recently used login with its mobile and implicit flags. It is stored in preferences as a
 * size under LAST_LOGIN_SIZE_KEY plus entries under each key suffixed with an index from 0 to
 * size-1, most recent first.
 */
public class LastLogin {

    /**
     * Used as the preferences file name, not for logging; changing it loses every stored login.
     */
    private static final String TAG = "com.orange.authentication.manager.ui.SelectedLogin";
    /**
     * At most this many logins are ever written back.
     */
    private static final int MAX_RECENTS = 3;
    private static final String LAST_LOGIN_SIZE_KEY = "LAST_LOGIN_SIZE_KEY";
    private static final int DEFAULT_EMPTY_LAST_LOGIN_SIZE = 0;
    private static final String LAST_LOGIN_NAME_KEY = "LAST_LOGIN_NAME_KEY";
    private static final String LAST_LOGIN_MOBILE_KEY = "LAST_LOGIN_MOBILE_KEY";
    private static final String LAST_LOGIN_IMPLICIT_KEY = "LAST_LOGIN_IMPLICIT_KEY";
    private static final String DEFAULT_LOGIN = "";
    private static final boolean DEFAULT_MOBILE = false;
    private static final boolean DEFAULT_IMPLICIT = false;

    private String _login;
    private boolean _is_mobile;
    private boolean _is_implicit;

    public LastLogin(String login, boolean is_mobile, boolean is_implicit) {
        _login = login;
        _is_mobile = is_mobile;
        _is_implicit = is_implicit;
    }

    /**
     * Get the last logins that user entered.
     * According to criteria uses in parameters we added/discard
     * mobile/non-mobile users.
     * @param ctx Application context
     * @param no_mobile TRUE - Discard any mobile user if exist in the list, FALSE - nothing done
     * @param no_implicit TRUE - Discard any non-mobile user if exist in the list, FALSE - nothing done
     * @return List of usernames
     */
    protected static ArrayList getAllLastLogins(Context ctx, boolean no_mobile, boolean no_implicit) {
        ArrayList login_list = new ArrayList();
        SharedPreferences prefs = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        // The size is stored as a long; a missing size gives 0 and an empty list.
        long last_login_size = prefs.getLong(LAST_LOGIN_SIZE_KEY, DEFAULT_EMPTY_LAST_LOGIN_SIZE);
        // Get all last login's username
        if (last_login_size != 0) {
            for(int i = 0; i < last_login_size; i++) {
                // Get username and if is mobile account or not
                String login_name = prefs.getString(LAST_LOGIN_NAME_KEY+i, DEFAULT_LOGIN);
                // Entries with an empty or missing name are skipped.
                if (!login_name.equals(DEFAULT_LOGIN)){
                    boolean is_mobile = prefs.getBoolean(LAST_LOGIN_MOBILE_KEY+i, DEFAULT_MOBILE);
                    // Mobile logins are kept unless no_mobile is set, and non-mobile logins are
                    // kept unless no_implicit is set. The implicit flag itself does not take part
                    // in the filter.
                    boolean is_implicit = prefs.getBoolean(LAST_LOGIN_IMPLICIT_KEY+i, DEFAULT_IMPLICIT);
                    // Add only logins matching the given criteria
                    if ((is_mobile && !no_mobile) || (!is_mobile && !no_implicit))
                        login_list.add(new LastLogin(login_name,is_mobile,is_implicit));
                }
            }
        }
        return login_list;
    }

    /**
     * Remove implicit logins from the stored last logins
     * @param ctx Application context
     */
    protected static void removeImplicitLogin(Context ctx) {
        ArrayList login_list = getAllLastLogins(ctx, false, false);

        for (int i = 0; i < login_list.size(); i++) {
            if (((LastLogin)login_list.get(i)).isImplicit()) {
                login_list.remove(i);
            }
        }

        // Save of all last login
        SharedPreferences prefs = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = prefs.edit();
        // Everything is wiped before rewriting, so no entry is left past the new size. For
        // example, index 2 would otherwise remain after shrinking from three logins to two.
        pref_editor.clear();
        pref_editor.commit();

        // Save the size of the last login list
        pref_editor.putLong(LAST_LOGIN_SIZE_KEY, login_list.size());

        // Save the remaining last logins
        for (int i = 0; i < login_list.size(); i++) {
            LastLogin last_login = (LastLogin) login_list.get(i);
            pref_editor.putString(LAST_LOGIN_NAME_KEY + i, last_login.getLogin());
            pref_editor.putBoolean(LAST_LOGIN_MOBILE_KEY + i, last_login.isMobile());
            pref_editor.putBoolean(LAST_LOGIN_IMPLICIT_KEY + i, last_login.isImplicit());
        }
        pref_editor.commit();
    }

    /**
     * Store the given login as the most recent one, keeping at most 3 last logins.
     * @param last_login Last login to save if it is necessary
     * @param ctx Application context
     */
    protected static void saveLastLogin(LastLogin last_login, Context ctx) {
        ArrayList login_list = getAllLastLogins(ctx, false, false);

        boolean continu = true;

        // Verify if login already exists and delete according to same name
        for ( int i = 0; i < login_list.size() && continu; i++) {
            // Only the first login with the same name is removed, compared case-sensitively,
            // before it is re-added at the front.
            if (((LastLogin)login_list.get(i)).getLogin().equals(last_login.getLogin())) {
                login_list.remove(i);
                continu = false;
            }
        }

        // If there is an implicit last login, we replace the existing one
        // by the current (we don't want more than one implicit user stored)
        if (last_login.isImplicit()){
            continu = true;
            for (int i = 0; i < login_list.size() && continu; i++) {
                // When the new login is implicit, the first other implicit login is dropped, so at
                // most one is stored.
                if (((LastLogin)login_list.get(i)).isImplicit()) {
                    login_list.remove(i);
                    continu = false;
                }
            }
        }

        // Add the new last login at the first place
        login_list.add(0, last_login);

        // Save of all last login
        SharedPreferences prefs = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Example: with a, b and c stored, saving d gives d, a, b and drops c, while saving b
        // again gives b, a, c.
        SharedPreferences.Editor pref_editor = prefs.edit();
        pref_editor.clear();
        pref_editor.commit();

        // Save the size on the last login, limited to 3 (see MAX_RECENTS)
        if (login_list.size() > MAX_RECENTS)
            pref_editor.putLong(LAST_LOGIN_SIZE_KEY, MAX_RECENTS);
        else
            pref_editor.putLong(LAST_LOGIN_SIZE_KEY, login_list.size());

        // Save the most recent 3 logins
        for (int i = 0; i < login_list.size() && i < MAX_RECENTS; i++) {
            LastLogin last_login_it = (LastLogin) login_list.get(i);
            pref_editor.putString(LAST_LOGIN_NAME_KEY + i, last_login_it.getLogin());
            pref_editor.putBoolean(LAST_LOGIN_MOBILE_KEY + i, last_login_it.isMobile());
            pref_editor.putBoolean(LAST_LOGIN_IMPLICIT_KEY + i, last_login_it.isImplicit());
        }
        pref_editor.commit();
    }

    /**
     * Get username
     * @return Login of the user
     */
    public String getLogin() {
        return _login;
    }

    /**
     * User is implicitly connected ?
     * @return TRUE - User implicitly connected, FALSE - otherwise
     */
    public boolean isImplicit() {
        return _is_implicit;
    }

    /**
     * User is a mobile account ?
     * @return TRUE - Mobile account, FALSE - Not a mobile account
     */
    public boolean isMobile() {
        return _is_mobile;
    }

    /**
     * Set user login name
     * @param _login User login name
     */
    public void setLogin(String _login) {
        this._login = _login;
    }
}
