/*
 * Tracks group chat rooms for one XMPP connection and routes their stanzas. Incoming groupchat and
 * error stanzas are mapped to a room by the sender's bare jid, and the room is created and
 * registered the first time it is seen. Each stanza is then sorted into receipts, errors, chat
 * states or ordinary messages, and all but receipts become runnables posted to
 * QBChatService.mainHandler. Outgoing messages are addressed to a room's jid, sent through its
 * multi-user chat and then tracked by the base class, while status stanzas go through a
 * MessageStatusSender on this manager's connection. One manager exists per connection, built by
 * getInstance and held in a weak map.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

/**
 * Keeps the group chat rooms of a connection and dispatches their incoming stanzas.
 */
@Deprecated
public final class GroupChatManager extends MessageDeliveryTracker {
    /**
     * Weak keys let a manager be dropped once nothing else refers to its connection; getInstance
     * reads this map and the constructor fills it.
     */
    private static final Map<XMPPConnection, GroupChatManager> instances = new WeakHashMap<>();

    /**
     * Room chats keyed by bare room jid, for example "room@muc" for a stanza from "room@muc/nick".
     * The synchronized wrapper locks on itself, which is the lock createRoomIfAbsent takes.
     */
    private Map<String, ChatContact> rooms = Collections.synchronizedMap(new HashMap<String, ChatContact>());
    /**
     * Copy-on-write, so the runnables can iterate on the main thread while listeners are added or
     * removed from other threads.
     */
    Set<Object> listeners = new CopyOnWriteArraySet<>();
    protected MessageStatusSender statusSender;

    /**
     * Finds an outgoing message's room by its to address, so a room is found only when its
     * registered jid matches that address exactly.
     */
    @Override
    protected final Chat2 getChatForMessage(Message message) {
        return rooms.get(message.getTo());
    }

    @Override
    protected final void onMessageQueued(QBChatMessage message, Chat2 chat) throws org.jivesoftware.smack.SmackException.NotConnectedException {
        ChatContact chatContact = (ChatContact) chat;
        Message smackMessage = message.getSmackMessage();
        // The to address and type are set here, overriding whatever the caller set, so every
        // queued message goes to the room as groupchat.
        smackMessage.setTo(chatContact.jid);
        smackMessage.setType(Message.Type.groupchat);
        chatContact.multiUserChat.sendMessage(smackMessage);
        // Tracking happens only after sendMessage returns; if sending throws
        // NotConnectedException, the message is not tracked.
        trackMessage(smackMessage, message);
    }

    private GroupChatManager(final XMPPConnection connection) {
        super(connection);

        // Handles groupchat stanzas as a synchronous listener, so they are processed in arrival
        // order on the connection's thread until each is posted to the main handler.
        connection.addSyncStanzaListener(
                new StanzaListener() {
                    @Override
                    public final void processPacket(Stanza stanza) {
                        Message smackMessage = (Message) stanza;
                        String roomJid;
                        // Strips the resource: "room@muc/nick" gives "room@muc", and a from
                        // address without a slash is used as it is.
                        if (smackMessage.getFrom().contains("/")) {
                            roomJid = smackMessage.getFrom().split("/")[0];
                        } else {
                            roomJid = smackMessage.getFrom();
                        }
                        // This must run before getRoom, so the lookup below finds a room for this
                        // jid.
                        boolean isNewRoom = createRoomIfAbsent(roomJid);
                        ChatContact chatContact = getRoom(roomJid);
                        if (isNewRoom) {
                            registerRoom(chatContact, roomJid);
                            // Receipts return before NewRoomRunnable is posted, so a room first
                            // seen through a receipt is added without announcing it.
                            if (ChatContact.isReceipt(smackMessage)) {
                                ChatContact.handleReceipt(smackMessage);
                                return;
                            }
                            // This is posted before the message runnable below, so listeners hear
                            // of the new room before its first message.
                            QBChatService.mainHandler.post(new NewRoomRunnable(GroupChatManager.this, chatContact));
                        } else if (ChatContact.isReceipt(smackMessage)) {
                            ChatContact.handleReceipt(smackMessage);
                            return;
                        }
                        // Error stanzas go to the room's ErrorRunnable and skip state, marker and
                        // message handling.
                        if (smackMessage.getType() == Message.Type.error) {
                            QBChatService.mainHandler.post(chatContact.new ErrorRunnable(smackMessage));
                            return;
                        }
                        ChatStateExtension chatStateExtension = (ChatStateExtension) smackMessage.getExtension(
                                ChatStateExtension.NAMESPACE);
                        // A chat-state stanza is only a typing notification, so it ends here after
                        // notifying the room.
                        if (chatStateExtension != null) {

                            // The extension's element name is mapped to the ChatState constant of
                            // the same name; valueOf throws IllegalArgumentException for a name
                            // with no matching constant.
                            ChatState chatState = ChatState.valueOf(chatStateExtension.getElementName());
                            Integer userId = JidHelper.parseUserIdFromRoomJid(smackMessage.getFrom());
                            QBChatService.mainHandler.post(chatContact.new ChatStateRunnable(chatState, userId));
                            return;
                        }

                        QBChatMarkersExtension chatMarkersExtension = (QBChatMarkersExtension) smackMessage.getExtension(
                                "urn:xmpp:chat-markers:0");
                        if (chatMarkersExtension != null) {
                            QBChatMarkersExtension.ChatMarker marker = chatMarkersExtension.getMarker();
                            if (marker == QBChatMarkersExtension.ChatMarker.markable) {
                                Integer destinationUserId = JidHelper.parseUserIdFromJid(smackMessage.getTo());
                                Integer senderUserId = JidHelper.parseUserIdFromRoomJid(
                                        smackMessage.getFrom());
                                Integer currentUserId = QBChatService.getInstance().currentUser.getId();
                                // A receipt is sent only for a markable message addressed to the
                                // current user and sent by someone else, and only while the
                                // service is authenticated. The user's own messages echoed back by
                                // the room therefore get no receipt.
                                if (destinationUserId.equals(currentUserId) && !senderUserId.equals(currentUserId)) {
                                    if (QBChatService.getInstance().authenticated) {
                                        statusSender.sendReceipt(chatContact.session.getConnection(), smackMessage);
                                    }
                                }
                            }
                        }

                        // Every stanza that passes the checks above, whether it carries a marker
                        // or not, is delivered to the room as a received message.
                        QBChatService.mainHandler.post(
                                chatContact.new ReceivedMessageRunnable(smackMessage));
                    }
                },
                MessageTypeFilter.GROUPCHAT);

        // Second listener, run asynchronously, for error-type stanzas. It ignores any whose sender
        // is not a group jid, because the error filter matches error stanzas from every sender.
        // Otherwise it follows the same room steps as the groupchat listener.
        connection.addAsyncStanzaListener(
                new StanzaListener() {
                    @Override
                    public final void processPacket(Stanza stanza) {
                        if (!JidHelper.INSTANCE.isGroupJid(stanza.getFrom())) {
                            return;
                        }
                        Message smackMessage = (Message) stanza;
                        String roomJid;
                        if (smackMessage.getFrom().contains("/")) {
                            roomJid = smackMessage.getFrom().split("/")[0];
                        } else {
                            roomJid = smackMessage.getFrom();
                        }
                        boolean isNewRoom = createRoomIfAbsent(roomJid);
                        ChatContact chatContact = getRoom(roomJid);
                        if (isNewRoom) {
                            registerRoom(chatContact, roomJid);
                            if (ChatContact.isReceipt(smackMessage)) {
                                ChatContact.handleReceipt(smackMessage);
                                return;
                            }
                            QBChatService.mainHandler.post(new NewRoomRunnable(GroupChatManager.this, chatContact));
                        } else if (ChatContact.isReceipt(smackMessage)) {
                            ChatContact.handleReceipt(smackMessage);
                            return;
                        }
                        // Every stanza reaching this listener has error type, so once the receipt
                        // check is done it is handed to the room's ErrorRunnable here.
                        if (smackMessage.getType() == Message.Type.error) {
                            QBChatService.mainHandler.post(chatContact.new ErrorRunnable(smackMessage));
                            return;
                        }
                        ChatStateExtension chatStateExtension = (ChatStateExtension) smackMessage.getExtension(
                                ChatStateExtension.NAMESPACE);
                        if (chatStateExtension != null) {

                            ChatState chatState = ChatState.valueOf(chatStateExtension.getElementName());
                            Integer userId = JidHelper.parseUserIdFromRoomJid(smackMessage.getFrom());
                            QBChatService.mainHandler.post(chatContact.new ChatStateRunnable(chatState, userId));
                            return;
                        }

                        QBChatMarkersExtension chatMarkersExtension = (QBChatMarkersExtension) smackMessage.getExtension(
                                "urn:xmpp:chat-markers:0");
                        if (chatMarkersExtension != null) {
                            QBChatMarkersExtension.ChatMarker marker = chatMarkersExtension.getMarker();
                            if (marker == QBChatMarkersExtension.ChatMarker.markable) {
                                Integer destinationUserId = JidHelper.parseUserIdFromJid(smackMessage.getTo());
                                Integer senderUserId = JidHelper.parseUserIdFromRoomJid(
                                        smackMessage.getFrom());
                                Integer currentUserId = QBChatService.getInstance().currentUser.getId();
                                if (destinationUserId.equals(currentUserId) && !senderUserId.equals(currentUserId)) {
                                    if (QBChatService.getInstance().authenticated) {
                                        statusSender.sendReceipt(chatContact.session.getConnection(), smackMessage);
                                    }
                                }
                            }
                        }

                        QBChatService.mainHandler.post(
                                chatContact.new ReceivedMessageRunnable(smackMessage));
                    }
                },
                MessageTypeFilter.ERROR);
        // Registering here lets later getInstance calls for the same connection return this
        // manager, instead of building another one with a second pair of listeners.
        GroupChatManager.instances.put(connection, this);

        statusSender = new MessageStatusSender();
    }

    /**
     * Synchronized on the class, so two threads asking for the same connection cannot both see
     * null and each build a manager.
     */
    static synchronized GroupChatManager getInstance(XMPPConnection connection) {
        GroupChatManager instance = GroupChatManager.instances.get(connection);
        if (instance == null) {
            instance = new GroupChatManager(connection);
        }

        return instance;
    }

    /**
     * Creates the room on its first stanza and tells whether it did. Both listeners call it under
     * the map's lock, so stanzas that arrive together make one room.
     */
    private boolean createRoomIfAbsent(String roomJid) {
        synchronized (rooms) {
            if (getRoom(roomJid) != null) {
                return false;
            }
            createRoom(roomJid);
            return true;
        }
    }

    /**
     * Overwrites any room already stored under the jid.
     */
    private void registerRoom(ChatContact chatContact, String roomId) {
        rooms.put(roomId, chatContact);
    }

    /**
     * Builds a room chat for the jid and stores it, replacing any existing entry, so callers that
     * want to reuse a room should check getRoom first. An empty jid throws
     * IllegalArgumentException.
     */
    public final ChatContact createRoom(String jid) {
        if (jid.isEmpty()) {
            throw new IllegalArgumentException("Room name and jid can't be null or empty");
        }

        ChatContact chatContact = new ChatContact(this, jid);
        registerRoom(chatContact, jid);

        return chatContact;
    }

    /**
     * The status sender builds a delivered stanza from the message's sender, id and dialog id and
     * sends it on this manager's connection.
     */
    protected final void sendDeliveredStatus(QBChatMessage qbChatMessage) {
        statusSender.sendDeliveredStatus(getConnection(), qbChatMessage);
    }

    final void sendTypingStatus(String to, Message.Type type, ChatState chatState) {
        statusSender.sendTypingStatus(getConnection(), to, type, chatState);
    }

    /**
     * Get chat with specified jid to room
     *
     * @param roomJid - string representing jid room in chat room
     * @return the room chat registered for this jid or null
     */
    public final ChatContact getRoom(String roomJid) {
        return rooms.get(roomJid);
    }

    /**
     * Returns the same groupchat filter the synchronous listener uses.
     */
    @Override
    protected final StanzaFilter getMessageFilter() {
        return MessageTypeFilter.GROUPCHAT;
    }

    /**
     * Read counterpart of sendDeliveredStatus, sent on this manager's connection.
     */
    final void sendReadStatus(QBChatMessage qbChatMessage) {
        statusSender.sendReadStatus(getConnection(), qbChatMessage);
    }
}
