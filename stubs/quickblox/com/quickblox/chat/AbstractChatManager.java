// Stand-in for the QuickBlox SDK's com.quickblox.chat.AbstractChatManager (SDK not served): a manager bound to one
// chat connection.
package com.quickblox.chat;

import org.jivesoftware.smack.XMPPConnection;

public abstract class AbstractChatManager {
    private final XMPPConnection connection;

    protected AbstractChatManager(XMPPConnection connection) {
        this.connection = connection;
    }

    public XMPPConnection getConnection() {
        return connection;
    }
}
