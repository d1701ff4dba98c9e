/*
 * Keeps one process-wide table from caller process id to the listener that receives sign-in
 * results. AuthenticationUIApi's sign-in methods store the listener under their pid with
 * setListener and put the same pid in the intent extra CALLER_PID before starting the UI activity.
 * getListener and removeListener look up and drop that entry. Each method creates the table on
 * first use.
 */
package com.orange.authentication.manager.highLevelApi.client.impl;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;

import java.util.Hashtable;

public class AuthenticationListeners {

    public static String CALLER_PID = "CALLER_PID";
    public static int NO_PID = -1;
    
    /**
     * Keys are Integer pids. A second setListener for the same pid replaces the earlier listener.
     */
    private static Hashtable _listeners; /* A list of all listeners registered (one for each calling process) */

    public static ClientAuthenticationApiListener getListener (int pid) {
        if (_listeners == null) {
            _listeners = new Hashtable();
        }
        
        // Integer keys compare by value, so a new Integer finds an entry stored under another
        // instance with the same pid. A pid with no entry yields null.
        Object o = _listeners.get(new Integer(pid));
        
        if (o != null)
            return (ClientAuthenticationApiListener)o;
        else
            return null;
    }
    
    public static void removeListener (int pid) {
        if (_listeners == null) {
            _listeners = new Hashtable();
        }
        _listeners.remove(new Integer(pid));
    }
    
    protected static void setListener(int pid, ClientAuthenticationApiListener listener) {
        if (_listeners == null) {
            _listeners = new Hashtable();
        }
        // Hashtable rejects a null listener with NullPointerException.
        _listeners.put(new Integer(pid), listener);
    }
}
