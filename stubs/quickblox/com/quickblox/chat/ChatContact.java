// Stand-in for the QuickBlox SDK's group chat room (com.quickblox.chat.ChatContact; SDK not served): a multi-user chat
// room of a GroupChatManager, its listeners, and the runnables that hand incoming room stanzas to them.
package com.quickblox.chat;

import android.os.Handler;

import com.quickblox.chat.listeners.ChatMessageListener;
import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public final class ChatContact extends Chat2<ChatContact> {
    final GroupChatManager session;
    public final String jid;
    final MultiUserChat multiUserChat;
    private final Set<ChatMessageListener<ChatContact>> messageListeners = new CopyOnWriteArraySet<>();
    private final Set<TypingListener<ChatContact>> typingListeners = new CopyOnWriteArraySet<>();
    private final Set<MessageStatusListener<ChatContact>> stateListeners = new CopyOnWriteArraySet<>();

    ChatContact(GroupChatManager manager, String jid) {
        this.session = manager;
        this.jid = jid;
        this.multiUserChat = MultiUserChatManager.getInstanceFor(manager.getConnection()).getMultiUserChat(jid);
    }

    /**
     * A received or displayed marker is a receipt.
     */
    static boolean isReceipt(Message message) {
        QBChatMarkersExtension marker = (QBChatMarkersExtension) message.getExtension(QBChatMarkersExtension.NAMESPACE);
        return marker != null && marker.getMarker() != QBChatMarkersExtension.ChatMarker.markable;
    }

    /**
     * Receipts in rooms are not tracked per message; they are logged.
     */
    static void handleReceipt(Message message) {
        QBChatMarkersExtension marker = (QBChatMarkersExtension) message.getExtension(QBChatMarkersExtension.NAMESPACE);
        Logger.log("room receipt " + marker.getMarker() + " for " + marker.getId() + " from " + message.getFrom());
    }

    private Handler callbackHandler() {
        return QBChatService.getInstance().callbackHandler;
    }

    @Override
    public void sendMessage(QBChatMessage message) {
        session.sendDeliveredStatus(message);
    }

    @Override
    public void sendMessageWithId(QBChatMessage message) {
        session.sendReadStatus(message);
    }

    @Override
    public void handleMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        session.sendChatMessage(message, this);
    }

    @Override
    public void sendMessageAsync(QBChatMessage message, QBEntityCallback<Void> callback) {
        new SendMessageTask(message, callback, callbackHandler());
    }

    @Override
    public void sendMessageWithCallback(QBChatMessage message, QBEntityCallback<Void> callback) {
        new SendMessageCallbackTask(true, message, callback, callbackHandler());
    }

    @Override
    public void sendMessageWithIdCallback(QBChatMessage message, QBEntityCallback<Void> callback) {
        new SendMessageCallbackTask(false, message, callback, callbackHandler());
    }

    @Override
    public void sendComposing() {
        session.sendTypingStatus(jid, Message.Type.groupchat, ChatState.composing);
    }

    @Override
    public void sendPaused() {
        session.sendTypingStatus(jid, Message.Type.groupchat, ChatState.paused);
    }

    @Override
    public void sendComposingAsync(QBEntityCallback<Void> callback) {
        new SendChatStateTask(true, callback, callbackHandler());
    }

    @Override
    public void sendPausedAsync(QBEntityCallback<Void> callback) {
        new SendChatStateTask(false, callback, callbackHandler());
    }

    @Override
    public void addMessageListener(ChatMessageListener<ChatContact> listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    @Override
    public void addTypingListener(TypingListener<ChatContact> listener) {
        if (listener != null) {
            typingListeners.add(listener);
        }
    }

    @Override
    public void addStateListener(MessageStatusListener<ChatContact> listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    @Override
    public Collection<ChatMessageListener<ChatContact>> getMessageListeners() {
        return Collections.unmodifiableCollection(messageListeners);
    }

    @Override
    public Collection<TypingListener<ChatContact>> getTypingListeners() {
        return Collections.unmodifiableCollection(typingListeners);
    }

    @Override
    public Collection<MessageStatusListener<ChatContact>> getStateListeners() {
        return Collections.unmodifiableCollection(stateListeners);
    }

    final class ErrorRunnable implements Runnable {
        private final Message message;

        ErrorRunnable(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            notifyMessage(ChatContact.this, message, true);
        }
    }

    final class ChatStateRunnable implements Runnable {
        private final ChatState state;
        private final Integer userId;

        ChatStateRunnable(ChatState state, Integer userId) {
            this.state = state;
            this.userId = userId;
        }

        @Override
        public void run() {
            notifyChatState(ChatContact.this, state, userId);
        }
    }

    final class ReceivedMessageRunnable implements Runnable {
        private final Message message;

        ReceivedMessageRunnable(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            notifyMessage(ChatContact.this, message, false);
        }
    }
}
