// Stand-in for the QuickBlox SDK's com.quickblox.chat.config.ConnectionProvider (SDK not served): makes the chat connection.
package com.quickblox.chat.config;

import org.jivesoftware.smack.AbstractXMPPConnection;

public interface ConnectionProvider {
    ChatConfig getConfig();

    AbstractXMPPConnection createConnection();
}
