// Stand-in for the QuickBlox SDK's com.quickblox.chat.MessageTimeoutListener (SDK not served): told when a sent message
// got no answer in time.
package com.quickblox.chat;

import org.jivesoftware.smack.packet.Message;

interface MessageTimeoutListener {
    void handleTimeout(Message message);
}
