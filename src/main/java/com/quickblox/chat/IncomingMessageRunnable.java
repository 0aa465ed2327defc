/*
 * Carries an incoming message and its dialog id from PrivateChatManager's listener to the main
 * handler, where run iterates over that manager's listener set.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import java.util.Collections;

final class IncomingMessageRunnable implements Runnable {
    final PrivateChatManager manager;
    final String dialogId;
    final QBChatMessage message;

    @Override
    public final void run() {
        for (Object listener : Collections.unmodifiableCollection(manager.listeners)) {
            message.getSenderId();
        }
    }

    IncomingMessageRunnable(PrivateChatManager manager, String dialogId, QBChatMessage message) {
        this.manager = manager;
        this.dialogId = dialogId;
        this.message = message;
    }
}
