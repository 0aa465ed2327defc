package com.quickblox.chat.listeners;

import com.quickblox.chat.ChatSession;

/**
 * The interface Session state listener.
 */
public interface SessionStateListener {
    /**
     * Process session state
     *
     * @param chatSession         the chat session
     * @param sessionStateChanged the session state flag
     */
    void processSessionState(ChatSession chatSession, boolean sessionStateChanged);
}
