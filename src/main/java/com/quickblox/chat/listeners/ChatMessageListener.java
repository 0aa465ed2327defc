package com.quickblox.chat.listeners;

import com.quickblox.chat.ChatEntity;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

/**
 * Callback interface for chat messages and errors.
 *
 * @param <T> the chat type
 */
public interface ChatMessageListener<T extends ChatEntity> {
    /**
     * Process message.
     *
     * @param chat     the chat
     * @param message the message
     */
    void processMessage(T chat, QBChatMessage message);

    /**
     * Process error.
     *
     * @param chat   the chat
     * @param e          the exception
     * @param qbChatMessage the QB chat message
     */
    void processError(T chat, QBChatException e, QBChatMessage qbChatMessage);
}
