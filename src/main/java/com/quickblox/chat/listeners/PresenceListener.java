package com.quickblox.chat.listeners;

import com.quickblox.chat.ChatContact;
import com.quickblox.chat.model.QBPresence;

/**
 * The interface Presence listener.
 */
public interface PresenceListener {
    /**
     * Process presence.
     *
     * @param chatContact    the chat contact
     * @param presence the QB presence
     */
    void processPresence(ChatContact chatContact, QBPresence presence);
}
