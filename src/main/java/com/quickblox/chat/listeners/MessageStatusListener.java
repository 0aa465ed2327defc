package com.quickblox.chat.listeners;

import com.quickblox.chat.ChatEntity;
import com.quickblox.chat.model.QBChatMessage;

/**
 * The interface Message status listener.
 *
 * @param <T> the type parameter
 */
public interface MessageStatusListener<T extends ChatEntity> {
    /**
     * Process message sent.
     *
     * @param chat          the chat
     * @param qbChatMessage the QB chat message
     */
    public void processMessageSent(T chat, QBChatMessage qbChatMessage);

    /**
     * Process message failed.
     *
     * @param chat          the chat
     * @param qbChatMessage the QB chat message
     */
    public void processMessageFailed(T chat, QBChatMessage qbChatMessage);
}
