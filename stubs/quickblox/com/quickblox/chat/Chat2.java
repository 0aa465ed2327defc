// Stand-in for the QuickBlox SDK's chat base (com.quickblox.chat.Chat2; SDK not served): what a private or group chat
// offers, the dispatch of incoming messages and chat states to its listeners, and the tasks that send in the
// background and answer on the given handler.
package com.quickblox.chat;

import android.os.Bundle;
import android.os.Handler;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.ChatMessageListener;
import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

public abstract class Chat2<T extends ChatEntity> implements ChatEntity {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public abstract void sendMessage(QBChatMessage message);

    public abstract void sendMessageWithId(QBChatMessage message);

    public abstract void handleMessage(QBChatMessage message) throws SmackException.NotConnectedException;

    public abstract void sendMessageAsync(QBChatMessage message, QBEntityCallback<Void> callback);

    public abstract void sendMessageWithCallback(QBChatMessage message, QBEntityCallback<Void> callback);

    public abstract void sendMessageWithIdCallback(QBChatMessage message, QBEntityCallback<Void> callback);

    public abstract void sendComposing();

    public abstract void sendPaused();

    public abstract void sendComposingAsync(QBEntityCallback<Void> callback);

    public abstract void sendPausedAsync(QBEntityCallback<Void> callback);

    public abstract void addMessageListener(ChatMessageListener<T> listener);

    public abstract void addTypingListener(TypingListener<T> listener);

    public abstract void addStateListener(MessageStatusListener<T> listener);

    public abstract Collection<ChatMessageListener<T>> getMessageListeners();

    public abstract Collection<TypingListener<T>> getTypingListeners();

    public abstract Collection<MessageStatusListener<T>> getStateListeners();

    public Collection<MessageStatusListener<T>> getMessageStatusListeners() {
        return getStateListeners();
    }

    void notifyMessage(T chat, Message message, boolean error) {
        QBChatMessage chatMessage = new QBChatMessage(message);
        for (ChatMessageListener<T> listener : getMessageListeners()) {
            if (error) {
                listener.processError(chat, new QBChatException(String.valueOf(message.getError())), chatMessage);
            } else {
                listener.processMessage(chat, chatMessage);
            }
        }
    }

    void notifyChatState(T chat, ChatState state, Integer userId) {
        for (TypingListener<T> listener : getTypingListeners()) {
            if (state == ChatState.composing) {
                listener.processUserIsTyping(chat, userId);
            } else {
                listener.processUserStopTyping(chat, userId);
            }
        }
    }

    /**
     * Runs the send on the sender thread and answers on the handler: success, or the failure as a response exception.
     */
    abstract class SendTask implements Runnable {
        private final QBEntityCallback<Void> callback;
        private final Handler handler;

        SendTask(QBEntityCallback<Void> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        /**
         * Called last by each task's constructor, once its fields are set.
         */
        final void start() {
            sender.execute(this);
        }

        abstract void send() throws Exception;

        @Override
        public final void run() {
            Exception failure = null;
            try {
                send();
            } catch (Exception e) {
                failure = e;
            }
            final Exception finalFailure = failure;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (finalFailure == null) {
                        callback.onSuccess(null, new Bundle());
                    } else {
                        callback.onError(new QBResponseException(String.valueOf(finalFailure.getMessage())));
                    }
                }
            });
        }
    }

    /**
     * Sends "composing" when true, else "paused".
     */
    class SendChatStateTask extends SendTask {
        private final boolean composing;

        SendChatStateTask(boolean composing, QBEntityCallback<Void> callback, Handler handler) {
            super(callback, handler);
            this.composing = composing;
            start();
        }

        @Override
        void send() {
            if (composing) {
                sendComposing();
            } else {
                sendPaused();
            }
        }
    }

    /**
     * Sends through sendMessage when true, else through sendMessageWithId.
     */
    class SendMessageCallbackTask extends SendTask {
        private final boolean plain;
        private final QBChatMessage message;

        SendMessageCallbackTask(boolean plain, QBChatMessage message, QBEntityCallback<Void> callback, Handler handler) {
            super(callback, handler);
            this.plain = plain;
            this.message = message;
            start();
        }

        @Override
        void send() {
            if (plain) {
                sendMessage(message);
            } else {
                sendMessageWithId(message);
            }
        }
    }

    class SendMessageTask extends SendTask {
        private final QBChatMessage message;

        SendMessageTask(QBChatMessage message, QBEntityCallback<Void> callback, Handler handler) {
            super(callback, handler);
            this.message = message;
            start();
        }

        @Override
        void send() throws SmackException.NotConnectedException {
            handleMessage(message);
        }
    }
}
