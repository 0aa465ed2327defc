package com.ralvarix.omnichat.xmpp.connection;

import com.ralvarix.omnichat.xmpp.XMPPService;

/**
 * The service's count of connection tasks still waiting, reset when a new connect begins.
 */
public final class ConnectionStopper {
    public int pendingCount;

    public ConnectionStopper(XMPPService service) {
    }
}
