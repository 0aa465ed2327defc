/*
 * A chat manager built with no connection: it passes a null connection to the base class and keeps
 * its own per-connection instance map.
 */
package com.quickblox.chat;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.XMPPConnection;

public final class ConnectionlessChatManager extends AbstractChatManager {
    private static final Map<XMPPConnection, ConnectionlessChatManager> instances = new WeakHashMap<>();

    protected ConnectionlessChatManager() {
        super((XMPPConnection) null);
    }
}
