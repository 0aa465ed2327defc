/*
 * Watches Android's connectivity-change broadcast and passes each change to listeners as a single
 * connected or disconnected flag. The constructor registers one receiver on the application
 * context right away. On every broadcast the receiver asks the ConnectivityManager for the active
 * network and calls each listener in the package-level set with the result.
 */
package com.quickblox.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnectivityMonitor {

    private String TAG = ConnectivityMonitor.class.getCanonicalName();

    /**
     * The application context is used for registration so that the receiver is tied to the app's
     * lifetime rather than to the Activity or Service that was passed in.
     */
    private final Context appContext;
    /*package*/ final ConnectivityManager connectivityManager;

    /*package*/ final Set<ConnectivityListener> listeners;

    private final ConnectivityReceiver receiver;

    /**
     * Set once the receiver has been registered with the application context.
     */
    private boolean registered;

    public ConnectivityMonitor(Context context) {
        this.appContext = context.getApplicationContext();
        this.listeners = new CopyOnWriteArraySet<>();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.receiver = new ConnectivityReceiver();
        if (!this.registered) {
            this.appContext.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered = true;
        }
    }

    /**
     * isConnected is true only when an active network exists and reports itself connected.
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    /*package*/ final class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo info = ConnectivityMonitor.this.connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, so it counts as disconnected.
            boolean isConnected = info != null && info.isConnected();

            // This runs on the thread that delivers the broadcast, which is the main thread for a
            // receiver registered without a handler.
            for (ConnectivityListener listener : ConnectivityMonitor.this.listeners) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    }
}
