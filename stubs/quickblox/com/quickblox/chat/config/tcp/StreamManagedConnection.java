// Stand-in for the QuickBlox SDK's com.quickblox.chat.config.tcp.StreamManagedConnection (SDK not served): the TCP chat
// connection, Smack's own with stream management.
package com.quickblox.chat.config.tcp;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class StreamManagedConnection extends XMPPTCPConnection {
    public StreamManagedConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }
}
