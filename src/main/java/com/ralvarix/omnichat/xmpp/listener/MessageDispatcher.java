package com.ralvarix.omnichat.xmpp.listener;

/**
 * Takes one message body that arrived over XMPP, with the id its receipt is sent under.
 */
public interface MessageDispatcher {
    void onMessageReceived(String message, String receiptId, boolean isOfflineMessage);
}
