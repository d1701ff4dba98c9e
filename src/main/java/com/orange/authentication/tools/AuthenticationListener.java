/*
 * Holds the registered authentication-state listeners and passes each state change to all of them
 * on the main thread. Registration and removal reject null, and the copy-on-write list lets
 * listeners be added or removed while a delivery is in progress. Each notification is posted to
 * the main looper, so the sender returns before any listener runs.
 */
package com.orange.authentication.tools;

import android.os.Handler;
import android.os.Looper;

import com.orange.authentication.manager.OLAuthenticationListener;
import com.orange.authentication.manager.OLAuthenticationState;
import com.orange.authentication.manager.OLStateChangedException;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AuthenticationListener {

    /**
     * Raw copy-on-write list: duplicates are kept, so a listener added twice is notified twice,
     * and remove drops one occurrence.
     */
    CopyOnWriteArrayList mListeners = new CopyOnWriteArrayList();

    public AuthenticationListener() {
    }

    public void addListener(OLAuthenticationListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        } else {
            this.mListeners.add(listener);
        }
    }

    public void removeListener(OLAuthenticationListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        } else {
            this.mListeners.remove(listener);
        }
    }

    public void sendStateChangedToListeners(final OLAuthenticationState oldState, final OLAuthenticationState newState, final OLStateChangedException statusException) {

        // A handler is created on each call; because the iterator snapshot is taken inside run(),
        // listeners added after posting but before delivery still receive the change.
        Handler cHandler = new Handler(Looper.getMainLooper());
        cHandler.post(new Runnable() {
            public void run() {
                Iterator iterator = AuthenticationListener.this.mListeners.iterator();

                while(iterator.hasNext()) {
                    OLAuthenticationListener listener = (OLAuthenticationListener)iterator.next();
                    // An exception thrown by one listener ends the loop, so listeners after it
                    // miss this change.
                    listener.stateChanged(oldState, newState, statusException);
                }
            }
        });
    }
}
