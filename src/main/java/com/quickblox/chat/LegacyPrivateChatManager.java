/*
 * Keeps one manager per XMPP connection and one PrivateChat per peer user id. It routes incoming
 * chat and error message stanzas to those chats, and it sends outgoing messages and status stanzas
 * over the connection. The constructor adds a synchronous listener for chat-type messages and an
 * asynchronous listener for error-type messages. Both feed processStanza, which finds or creates
 * the sender's chat and posts each notification to the main handler. Outgoing chat messages arrive
 * through the onMessageQueued override, which addresses them to the chat's user, sends them and
 * registers them with trackMessage.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

@Deprecated
public final class LegacyPrivateChatManager
        extends MessageDeliveryTracker
        implements StanzaListener {
    /**
     * The weak keys mean an entry here does not, by itself, keep a connection alive.
     */
    private static final Map<XMPPConnection, LegacyPrivateChatManager> instances;
    /**
     * Keyed by the peer's user id. It is wrapped as a synchronized map because both Smack listener
     * threads and API callers read and write it.
     */
    private Map<Integer, PrivateChat> chats;
    Set<Object> listeners;
    protected MessageStatusSender chatLogic;

    static {
        instances = new WeakHashMap<XMPPConnection, LegacyPrivateChatManager>();
    }

    /**
     * Routes an incoming message to the chat for its sender, creating that chat when absent.
     * Order: error stanzas, then chat states, then chat markers, then ordinary messages and
     * carbons. Each notification is posted to QBChatService.mainHandler, so listeners run there and not
     * on the Smack thread.
     */
    protected final void processStanza(Stanza packet) {
        // The cast holds because both registered filters pass only Message stanzas.
        final Message chatMsg = (Message) packet;
        final PrivateChat chat = getChat(JidHelper.getUserIdFromJid(chatMsg.getFrom()));
        final PrivateChat privateChat;
        // When no chat exists for the sender, one is created with nonAuthorized false. Creating it
        // also posts the listener pass from createChat.
        if (chat == null) {
            String from = chatMsg.getFrom();
            if (from == null) {
                privateChat = null;
            } else {
                privateChat = createChat(JidHelper.getUserIdFromJid(from), false);
            }
        } else {
            privateChat = chat;
        }
        // A chat is missing here only when the stanza has no from address.
        if (privateChat == null) {
            return;
        }
        final PrivateChat finalChat = privateChat;

        final QBChatMessage qbChatMsg = new QBChatMessage(chatMsg);
        // A dialog id carried by an incoming message overwrites the chat's stored id. Messages
        // without one leave the stored id unchanged.
        if (qbChatMsg.getDialogId() != null) {
            privateChat.dialogId = qbChatMsg.getDialogId();
        }

        // Error stanzas are delivered through notifyMessage with the error flag set and stop here,
        // so they never reach chat-state or marker handling.
        if (chatMsg.getType() == Message.Type.error) {
            QBChatService.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    privateChat.notifyMessage(finalChat, chatMsg, true);
                }
            });
            return;
        }
        // A typing-state message is reported as a chat state with the sender's user id. It then
        // returns without any message notification.
        ChatStateExtension hint = (ChatStateExtension) chatMsg.getExtension("http://jabber.org/protocol/chatstates");
        if (hint != null) {
            // The extension's element name (for example composing or paused) matches the ChatState
            // constant name.
            final ChatState state = ChatState.valueOf(hint.getElementName());
            final Integer userId = JidHelper.getUserIdFromJid(chatMsg.getFrom());

            QBChatService.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    privateChat.notifyChatState(finalChat, state, userId);
                }
            });
            return;
        }

        final QBChatMarkersExtension chatMarkersExtension = (QBChatMarkersExtension) chatMsg.getExtension("urn:xmpp:chat-markers:0");
        if (chatMarkersExtension != null) {
            QBChatMarkersExtension.ChatMarker marker = chatMarkersExtension.getMarker();
            // For a markable message, a receipt is sent only when the message is addressed to the
            // current user, was not sent by that user, and the service is authenticated. Example:
            // recipient 7, sender 9, current user 7 sends a receipt; sender 7 echoing its own
            // message does not. The message itself still falls through to normal delivery.
            if (marker == QBChatMarkersExtension.ChatMarker.markable) {
                Integer recipientId = JidHelper.getUserIdFromJid(chatMsg.getTo());

                Integer senderId = JidHelper.getUserIdFromJid(chatMsg.getFrom());

                Integer userId = QBChatService.getInstance().currentUser.getId();

                if (recipientId.equals(userId) && !senderId.equals(userId)) {
                    if (QBChatService.getInstance().authenticated) {
                        try {
                            // the callee does not declare this checked exception
                            if (false) {
                                throw (SmackException.NotConnectedException) null;
                            }
                            MessageStatusSender.sendReceipt(privateChat.manager.getConnection(), chatMsg);
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (marker == QBChatMarkersExtension.ChatMarker.received
                    || marker == QBChatMarkersExtension.ChatMarker.displayed) {
                // Received and displayed markers are status reports rather than content, so they
                // end processing without a message notification.
                return;
            }
        }
        // A carbon in the sent direction is a copy of a message this account sent from another
        // client. For those, the forwarded inner message is delivered instead of the wrapper.
        // Received carbons and plain messages are delivered as they are.
        CarbonExtension carbonExtension = (CarbonExtension) chatMsg.getExtension("urn:xmpp:carbons:2");

        final Message finalChatMessage = carbonExtension != null &&
                carbonExtension.getDirection() == CarbonExtension.Direction.sent
                ? (Message) carbonExtension.getForwarded().getForwardedPacket() : chatMsg;

        QBChatService.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                privateChat.notifyMessage(finalChat, finalChatMessage, false);
            }
        });
    }

    @Override
    protected final Chat2 getChatForMessage(Message packet) {
        // Outgoing messages are matched to a chat by the recipient (to) address, whereas incoming
        // ones use the sender's address.
        return this.chats.get(Integer.valueOf(JidHelper.getUserIdFromJid(packet.getTo())));
    }

    @Override
    protected final void onMessageQueued(QBChatMessage message, Chat2 chat) throws SmackException.NotConnectedException {
        // The message is addressed to the chat's user and its type is forced to chat before
        // sending. Because sendStanza can throw NotConnectedException before trackMessage runs, a
        // failed send is never tracked.
        PrivateChat privateChat = (PrivateChat) chat;
        Message outMsg = message.getSmackMessage();
        outMsg.setTo(JidHelper.INSTANCE.getJid(privateChat.userId));
        outMsg.setType(Message.Type.chat);
        Logger.log("QBPrivateChatManager, sending a message with id " + message.getId());
        getConnection().sendStanza(outMsg);
        trackMessage(outMsg, message);
    }

    protected final void sendDeliveredStatus(QBChatMessage message) {
        MessageStatusSender.sendDeliveredStatus(getConnection(), message);
    }

    /**
     * PrivateChat uses this for its composing and paused notifications, passing the peer JID and
     * the chat type.
     */
    final void sendChatState(String jid, Message.Type type, ChatState state) {
        MessageStatusSender.sendTypingStatus(getConnection(), jid, type, state);
    }

    private LegacyPrivateChatManager(XMPPConnection conn) {
        super(conn);
        // Synchronized because the Smack listener thread and callers of getChat and createChat
        // share this map.
        this.chats = Collections.synchronizedMap(new HashMap());
        this.listeners = new CopyOnWriteArraySet();
        StanzaFilter filter = MessageTypeFilter.CHAT;
        // Synchronous listeners run one stanza at a time in arrival order, so chat messages reach
        // processStanza in order.
        conn.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                LegacyPrivateChatManager.this.processStanza(packet);
            }
        }, filter);
        StanzaFilter errorFilter = MessageTypeFilter.ERROR;
        // Error messages from the service JID are skipped, so errors raised by the server itself
        // never create or notify a per-user chat.
        conn.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                if (!JidHelper.INSTANCE.isServiceJid(packet.getFrom())) {
                    LegacyPrivateChatManager.this.processStanza(packet);
                }
            }
        }, errorFilter);
        // Self-registration at the end of construction makes later getInstance calls for this
        // connection return this object.
        instances.put(conn, this);
        this.chatLogic = new MessageStatusSender();
    }

    /**
     * Both the static synchronized method and the inner block lock the class monitor, so two
     * threads cannot build two managers for the same connection.
     */
    static synchronized LegacyPrivateChatManager getInstance(XMPPConnection conn) {
        LegacyPrivateChatManager instance;
        synchronized (LegacyPrivateChatManager.class) {
            instance = instances.get(conn);
            if (instance == null) {
                instance = new LegacyPrivateChatManager(conn);
            }
        }
        return instance;
    }

    /**
     * Returns null when no chat has been created for that user id.
     */
    public final PrivateChat getChat(int recipentId) {
        return this.chats.get(Integer.valueOf(recipentId));
    }

    /**
     * Stores the new chat under recipientId, replacing any chat already held for that id, and
     * returns it at once. The listener pass is posted to the main handler and runs later.
     */
    public final PrivateChat createChat(int recipientId, final boolean nonAuthorized) {
        final PrivateChat chat = new PrivateChat(this, recipientId);
        this.chats.put(Integer.valueOf(recipientId), chat);
        QBChatService.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : Collections.unmodifiableCollection(listeners)) {
                }
            }
        });
        return chat;
    }

    final void sendReadStatus(QBChatMessage message) {
        MessageStatusSender.sendReadStatus(getConnection(), message);
    }
}
