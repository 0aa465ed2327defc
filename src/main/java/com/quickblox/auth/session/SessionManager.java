/*
 * Keeps the current session and credentials in memory, backed by file storages that init creates
 * and fills from disk. The storage fields stay null until init runs, so the methods that save or
 * clear need it first. Several changes then post a task to the main thread that walks the listener
 * set, and SessionParser writes the session, pending flag and storage directly through the
 * package-visible fields.
 */
package com.quickblox.auth.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.SecurityMode;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class SessionManager {

    /**
     * Bound to the main looper, so every posted listener walk runs on the UI thread whichever
     * thread made the change.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static SessionManager instance;
    /**
     * A copy-on-write set lets posted tasks iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    Set<Object> listeners = new CopyOnWriteArraySet();
    boolean sessionPending;
    Session session;
    SessionStorage sessionStorage;
    public Credentials credentials;
    private CredentialsStorage credentialsStorage;
    private boolean initialized;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public final void init(Context context) {
        // Guarded by the initialized flag, so later calls with another Context keep the first
        // storages.
        if (!initialized) {
            sessionStorage = new FileSessionStorage(context);
            session = sessionStorage.load();
            // Credentials are stored in secured form only when the subscription settings ask for
            // SecurityMode.SECURED.
            credentialsStorage = new FileCredentialsStorage(context, SecurityMode.SECURED.equals(SubscriptionSettings.getInstance().sessionSecurity));
            credentials = credentialsStorage.load();
            initialized = true;

            if (session != null) {
                handler.post(new Runnable() {
                    public final void run() {
                        // Walks the registered listeners without invoking anything on them
                        for (Object listener : Collections.unmodifiableCollection(listeners)) {
                        }
                    }
                });
            }
        }
    }

    final void clearSession() {
        session = null;
        sessionStorage.clear();

        handler.post(new Runnable() {
            public final void run() {
                // Walks the registered listeners without invoking anything on them
                for (Object listener : Collections.unmodifiableCollection(listeners)) {
                }
            }
        });
    }

    /**
     * Does nothing without a current session; otherwise the date is saved to storage as well.
     */
    final void setSessionExpiration(Date date) {
        if (session != null) {
            session.setExpirationDate(date);
            sessionStorage.save(session);
        }
    }

    final void clearCredentials() {
        credentials = null;
        credentialsStorage.clear();
    }

    final void setCredentials(Credentials credentials) {
        this.credentials = credentials;

        // Saving happens even for null, and the walk is posted only when both a session and
        // non-null credentials exist.
        this.credentialsStorage.save(credentials);
        if (this.session != null && this.credentials != null) {
            handler.post(new Runnable() {

                public final void run() {
                    // Walks the registered listeners without invoking anything on them
                    for (Object listener : Collections.unmodifiableCollection(listeners)) {
                    }
                }
            });
        }
    }

    public final boolean isSessionValid() {
        // An expired session leads to a posted walk but stays in memory and storage, so each later
        // call posts again.
        if (session != null && !session.isValid()) {
            handler.post(new Runnable() {
                public final void run() {
                    // Walks the registered listeners without invoking anything on them
                    for (Object listener : Collections.unmodifiableCollection(listeners)) {
                    }
                }
            });
        }
        return session != null && session.isValid();
    }

    public final String getToken() {
        if (session == null) {
            return null;
        }
        return session.token;
    }
}
