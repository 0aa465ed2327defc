/*
 * Tracks outgoing chat messages until a matching incoming message or a timeout settles each one,
 * then tells the owning chat's MessageStatusListeners whether it was sent or failed. Subclasses
 * send through onMessageQueued and call trackMessage. trackMessage stores the stanza and its
 * QBChatMessage under the stanza id and schedules a MessageTimeoutTask on a one-thread executor.
 * processPacket, registered as a StanzaListener, removes the entry and cancels its timer when a
 * stanza with that id arrives. handleTimeout removes the entry when the timer fires first.
 * Whichever path removes the entry first reports it, so each tracked message gets at most one
 * callback.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.model.QBChatMessage;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

@Deprecated
public abstract class MessageDeliveryTracker<CH extends Chat2> extends AbstractChatManager implements MessageTimeoutListener, StanzaListener {
    /**
     * Both maps are keyed by stanza id and filled together in trackMessage; a message is reported
     * only when both lookups succeed.
     */
    private final Map<String, Message> pendingMessages;
    private final Map<String, QBChatMessage> pendingChatMessages;
    /**
     * Timer handle per stanza id, so an incoming match can cancel the pending MessageTimeoutTask.
     */
    private final Map<String, Future> timeoutFutures;
    /**
     * A single worker thread, so timeout handlers run one at a time.
     */
    private final ScheduledThreadPoolExecutor timeoutExecutor;
    /**
     * Decides which outgoing messages get tracked, while getMessageFilter decides which incoming
     * ones settle them.
     */
    private FlexibleStanzaTypeFilter<Message> stanzaFilter;

    @Override
    public void processPacket(Stanza stanza) {
        if (stanza instanceof Message) {
            Message message = (Message) stanza;
            StanzaFilter messageFilter = getMessageFilter();
            // An incoming stanza whose id matches a tracked outgoing one counts as delivery; an
            // unknown id finds no entry and nothing is reported.
            if (messageFilter.accept(stanza)) {
                final String stanzaId = message.getStanzaId();
                // Forced cancel stops the timer so a message already settled here does not also go
                // through the timeout path.
                cancelTimeout(stanzaId, true);
                final Message pendingMessage = pendingMessages.remove(stanzaId);
                if (pendingMessage != null) {
                    final QBChatMessage pendingChatMessage = pendingChatMessages.remove(stanzaId);
                    if (pendingChatMessage != null) {
                        final CH chat = getChatForMessage(pendingMessage);
                        if (chat != null) {
                            final Collection<MessageStatusListener> listeners = chat.getMessageStatusListeners();
                            // The listener collection is read now, but the callbacks are posted to
                            // QBChatService.mainHandler rather than run inline.
                            QBChatService.mainHandler.post(new Runnable() {
                                public final void run() {
                                    for (MessageStatusListener listener : listeners) {
                                        listener.processMessageSent(chat, pendingChatMessage);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public final synchronized void handleTimeout(Message message) {
        // Not forced, because when the timeout task calls this its timer has already fired and
        // only the map entry needs dropping.
        cancelTimeout(message.getStanzaId(), false);
        // Null means processPacket already settled this message, so no failure is reported.
        Message pendingMessage = pendingMessages.remove(message.getStanzaId());
        if (pendingMessage == null) {
            return;
        }
        final QBChatMessage pendingChatMessage = pendingChatMessages.remove(message.getStanzaId());
        if (pendingChatMessage == null) {
            return;
        }
        final CH chat = getChatForMessage(pendingMessage);
        if (chat != null) {
            final Collection<MessageStatusListener> listeners = chat.getMessageStatusListeners();
            QBChatService.mainHandler.post(new Runnable() {
                public final void run() {
                    for (MessageStatusListener listener : listeners) {
                        listener.processMessageFailed(chat, pendingChatMessage);
                    }
                }
            });
        }
    }

    protected abstract void onMessageQueued(QBChatMessage chatMessage, CH ch) throws SmackException.NotConnectedException;

    /**
     * Maps a tracked stanza back to its chat; a null result suppresses the status callbacks.
     */
    protected abstract CH getChatForMessage(Message message);

    public MessageDeliveryTracker(XMPPConnection connection) {
        super(connection);
        pendingMessages = new ConcurrentHashMap();
        pendingChatMessages = new ConcurrentHashMap();
        timeoutFutures = new ConcurrentHashMap();
        timeoutExecutor = new ScheduledThreadPoolExecutor(1);
        stanzaFilter = new ChatMessageFilter();
    }

    /**
     * Incoming messages must pass this filter to settle a tracked one; the default accepts only
     * chat-type messages and subclasses may override it.
     */
    protected StanzaFilter getMessageFilter() {
        return MessageTypeFilter.CHAT;
    }

    protected final void sendChatMessage(QBChatMessage chatMessage, CH chat) throws SmackException.NotConnectedException {
        onMessageQueued(chatMessage, chat);
    }

    protected final void trackMessage(Message message, QBChatMessage chatMessage) {
        // While chat is disabled or the tracker is closed nothing is tracked, so no sent or failed callback ever fires.
        if (!QBChatService.getInstance().enabled || timeoutExecutor.isShutdown()) {
            return;
        }

        // Both maps and the timer share the stanza id, so a second message with an id already
        // tracked replaces the stored entries.
        if (stanzaFilter.accept(message)) {
            pendingMessages.put(message.getStanzaId(), message);
            pendingChatMessages.put(message.getStanzaId(), chatMessage);
            scheduleTimeout(message);
        }
    }

    private void cancelTimeout(String stanzaId, boolean forceCancel) {
        // The map entry is always removed; the future is cancelled only when forced and not
        // already cancelled.
        Future timeoutFuture = timeoutFutures.remove(stanzaId);
        if (forceCancel && timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }

    private void scheduleTimeout(Message message) {
        // QBChatService.getMessageTimeout() is read as milliseconds. After close() the executor rejects
        // new tasks, so tracking must stop once the tracker is closed.
        timeoutFutures.put(message.getStanzaId(), timeoutExecutor.schedule(new MessageTimeoutTask(message, this), QBChatService.getMessageTimeout(), TimeUnit.MILLISECONDS));
    }

    /**
     * Holds the tracker weakly, so a queued timeout does not keep a discarded tracker reachable;
     * if it was collected, run does nothing.
     */
    static final class MessageTimeoutTask implements Runnable {
        private Message message;
        WeakReference<MessageTimeoutListener> listener;

        public MessageTimeoutTask(Message message, MessageTimeoutListener timeoutListener) {
            this.message = message;
            listener = new WeakReference(timeoutListener);
        }

        @Override
        public final void run() {
            MessageTimeoutListener listener = this.listener.get();
            if (listener != null) {
                listener.handleTimeout(message);
            }
        }
    }

    /**
     * shutdownNow drops queued timeout tasks, so messages still pending at close get no failed
     * callback.
     */
    public final void close() {
        timeoutFutures.clear();
        timeoutExecutor.shutdownNow();
    }
}
