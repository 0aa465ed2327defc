/*
 * Listens for chat and groupchat messages on one connection and posts each one that carries
 * content to the main handler as an IncomingMessageRunnable, tagged with its dialog id. Sent
 * carbons are unwrapped first, so a copy of a message the user sent from elsewhere is handled like
 * the message itself. Stanzas with a chat-state extension, and displayed or received markers, are
 * dropped. One manager per connection is kept in a weak map and built on demand by getInstance.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.ChatEventListener;
import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

public final class PrivateChatManager extends AbstractChatManager {
    private static final Map<XMPPConnection, PrivateChatManager> instances = new WeakHashMap<>();
    /**
     * Copy-on-write, so IncomingMessageRunnable can iterate on the main thread while listeners
     * change on other threads.
     */
    Set<ChatEventListener> listeners = new CopyOnWriteArraySet<>();

    private PrivateChatManager(final XMPPConnection connection) {
        super(connection);
        // Group chat messages also pass this filter, so when a GroupChatManager exists on the same
        // connection, both managers see them.
        OrFilter orFilter = new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.GROUPCHAT);
        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public final void processPacket(Stanza stanza) {
                Message smackMessage = (Message) stanza;
                CarbonExtension carbonExtension = (CarbonExtension) smackMessage.getExtension(
                        "urn:xmpp:carbons:2");
                // Only sent carbons are unwrapped; a received carbon is processed as the outer
                // stanza.
                if (carbonExtension != null && carbonExtension.getDirection()
                        == CarbonExtension.Direction.sent) {
                    smackMessage = (Message) carbonExtension.getForwarded().getForwardedPacket();
                }

                ChatStateExtension chatStateExtension = (ChatStateExtension) smackMessage.getExtension(
                        "http://jabber.org/protocol/chatstates");
                if (chatStateExtension == null) {
                    QBChatMarkersExtension markerExtension = (QBChatMarkersExtension) smackMessage.getExtension(
                            "urn:xmpp:chat-markers:0");
                    if (markerExtension != null) {
                        QBChatMarkersExtension.ChatMarker marker = markerExtension.getMarker();
                        // Displayed and received markers are status reports rather than messages,
                        // so they stop here; a markable marker, or no marker at all, goes on to
                        // delivery.
                        if (marker == QBChatMarkersExtension.ChatMarker.displayed
                                || marker == QBChatMarkersExtension.ChatMarker.received) {
                            return;
                        }
                    }

                    QBChatMessage chatMessage = new QBChatMessage(smackMessage);
                    String dialogId = chatMessage.getDialogId();
                    QBChatService.mainHandler.post(new IncomingMessageRunnable(PrivateChatManager.this, dialogId, chatMessage));
                } else {
                    return;
                }
            }
        }, orFilter);
        // Lets getInstance find this manager, so each connection gets a single listener.
        instances.put(connection, this);
    }

    /**
     * Synchronized, so concurrent calls for one connection build at most one manager.
     */
    static synchronized PrivateChatManager getInstance(XMPPConnection connection) {
        PrivateChatManager instance = instances.get(connection);
        if (instance == null) {
            instance = new PrivateChatManager(connection);
        }

        return instance;
    }
}
