/*
 * A one-to-one chat with a single peer user id. It holds per-chat listener sets and the most
 * recently seen dialog id, and it delegates every network action to its owning
 * LegacyPrivateChatManager. The manager routes incoming traffic for this user here and updates
 * dialogId. Outgoing chat messages go through handleMessage to manager.sendChatMessage, while the
 * typing and status methods call the manager's sendChatState and status helpers. The async
 * variants create task objects that receive the service's callback handler. Listener sets are
 * copy-on-write, and the getters return read-only views of them.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.ChatMessageListener;
import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

@Deprecated
public final class PrivateChat
        extends Chat2<PrivateChat> {
    /**
     * Copy-on-write sets let notifications iterate a snapshot while listeners are being added from
     * other threads.
     */
    private final Set<ChatMessageListener<PrivateChat>> messageListeners;
    private final Set<TypingListener<PrivateChat>> typingListeners;
    private Set<MessageStatusListener<PrivateChat>> stateListeners;
    LegacyPrivateChatManager manager;
    /**
     * This is the key under which the manager stores the chat, and the source of the peer JID for
     * every outgoing stanza.
     */
    int userId;
    /**
     * Both the manager's processStanza and handleMessage update this value.
     */
    String dialogId;

    /**
     * Package-private: chats are built by LegacyPrivateChatManager.createChat, which stores them under
     * this userId.
     */
    PrivateChat(LegacyPrivateChatManager manager, final int userId) {
        this.messageListeners = new CopyOnWriteArraySet<>();
        this.typingListeners = new CopyOnWriteArraySet<>();
        this.stateListeners = new CopyOnWriteArraySet<>();
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public final void sendPausedAsync(com.quickblox.core.QBEntityCallback<Void> callback) {
        // Passes false to SendChatStateTask, where sendComposingAsync passes true.
        new SendChatStateTask(false, callback, QBChatService.getInstance().callbackHandler);
    }

    @Override
    public final void sendPaused() {
        // The peer JID is built from userId, and the stanza always uses the chat message type.
        this.manager.sendChatState(JidHelper.INSTANCE.getJid(this.userId), Message.Type.chat,
                ChatState.paused);
    }


    @Override
    public final Collection<MessageStatusListener<PrivateChat>> getStateListeners() {
        // The returned view is read-only but still reflects listeners added later.
        return Collections.unmodifiableCollection(this.stateListeners);
    }

    @Override
    public final void addTypingListener(TypingListener<PrivateChat> listener) {
        // A null listener is ignored without error. The same rule applies to the other add
        // methods.
        if (listener == null) {
            return;
        }
        this.typingListeners.add(listener);
    }

    @Override
    public final void sendMessageWithId(QBChatMessage message) {
        // The sender id defaults to this chat's userId. This change is made before the id check,
        // so the message is modified even when the method then throws.
        if (message.getSenderId() == null) {
            message.setSenderId(this.userId);
        }

        // A message without an id is rejected with IllegalStateException before anything is sent.
        if (message.getId() == null) {
            throw new IllegalStateException("Id is null");
        }
        this.manager.sendReadStatus(message);
    }

    @Override
    public final void sendMessageWithCallback(QBChatMessage message, com.quickblox.core.QBEntityCallback<Void> callback) {
        // Passes true to SendMessageCallbackTask, where sendMessageWithIdCallback passes false.
        new SendMessageCallbackTask(true, message, callback, QBChatService.getInstance().callbackHandler);
    }

    @Override
    public final void sendMessage(QBChatMessage message) {
        if (message.getSenderId() == null) {
            message.setSenderId(this.userId);
        }

        if (message.getId() == null) {
            throw new IllegalStateException("Id is null");
        }
        this.manager.sendDeliveredStatus(message);
    }

    @Override
    public final void addMessageListener(ChatMessageListener<PrivateChat> listener) {
        if (listener == null) {
            return;
        }
        this.messageListeners.add(listener);
    }

    @Override
    public final Collection<TypingListener<PrivateChat>> getTypingListeners() {
        return Collections.unmodifiableCollection(this.typingListeners);
    }

    @Override
    public final void handleMessage(QBChatMessage message) throws org.jivesoftware.smack.SmackException.NotConnectedException {
        // The "dialog_id" property takes precedence over the message's own dialog id. Any non-null
        // value is stored as a string, and when both are null the stored dialogId is left as it
        // is.
        Object dialogIdValue = message.getProperty("dialog_id");
        if (dialogIdValue == null) {
            dialogIdValue = message.getDialogId();
        }
        if (dialogIdValue != null) {
            this.dialogId = String.valueOf(dialogIdValue);
        }
        // Hands the message and this chat to the manager for sending.
        this.manager.sendChatMessage(message, this);
    }

    @Override
    public final void addStateListener(MessageStatusListener<PrivateChat> listener) {
        if (listener == null) {
            return;
        }
        this.stateListeners.add(listener);
    }

    @Override
    public final void sendMessageWithIdCallback(QBChatMessage message, com.quickblox.core.QBEntityCallback<Void> callback) {
        new SendMessageCallbackTask(false, message, callback, QBChatService.getInstance().callbackHandler);
    }

    @Override
    public final void sendMessageAsync(QBChatMessage message, com.quickblox.core.QBEntityCallback<Void> callback) {
        new SendMessageTask(message, callback, QBChatService.getInstance().callbackHandler);
    }

    @Override
    public final void sendComposing() {
        this.manager.sendChatState(JidHelper.INSTANCE.getJid(this.userId), Message.Type.chat, ChatState.composing);
    }

    @Override
    public final void sendComposingAsync(com.quickblox.core.QBEntityCallback<Void> callback) {
        new SendChatStateTask(true, callback, QBChatService.getInstance().callbackHandler);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality depends on userId alone, so two chats with the same user compare equal even
        // when they belong to different managers.
        return o instanceof PrivateChat && this.userId == ((PrivateChat) o).userId;
    }

    @Override
    public final Collection<ChatMessageListener<PrivateChat>> getMessageListeners() {
        return Collections.unmodifiableCollection(this.messageListeners);
    }
}
