package com.quickblox.chat.listeners;

import org.jivesoftware.smack.packet.Message;

/**
 * Listener for incoming stanza messages.
 */
public interface IncomingMessageListener {
    /**
     * Process stanza message.
     *
     * @param message the message
     */
    void processStanzaMessage(Message message);
}
