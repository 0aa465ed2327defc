package com.quickblox.chat.listeners;

import com.quickblox.chat.ChatEntity;

/**
 * The interface Typing listener.
 *
 * @param <T> the type parameter
 */
public interface TypingListener<T extends ChatEntity> {
    /**
     * Called when a user started typing
     *
     * @param chat     the chat
     * @param userId the from
     */
    void processUserIsTyping(T chat, final Integer userId);

    /**
     * Called when the user has stopped typing
     *
     * @param chat     the chat
     * @param userId the from
     */
    void processUserStopTyping(T chat, final Integer userId);
}
