/*
 * Reconnects on a broadcast. It calls the service's connect only when ApiRequest reports a network
 * and the service's static connection exists but is not authenticated. A null connection is left
 * alone.
 */
package com.ralvarix.omnichat.xmpp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.apiBase.client.ApiRequest;
import com.ralvarix.omnichat.xmpp.XMPPService;

/**
 * When the network comes back and the connection is not logged in, connects again.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final XMPPService service;

    public ConnectivityReceiver(XMPPService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ApiRequest.isNetworkAvailable(context) && XMPPService.connection != null
                && !XMPPService.connection.isAuthenticated()) {
            service.connect();
        }
    }
}
