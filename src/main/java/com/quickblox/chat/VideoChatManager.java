package com.quickblox.chat;

import com.quickblox.chat.listeners.IncomingMessageListener;
import com.quickblox.chat.listeners.SessionStateListener;
import com.quickblox.chat.model.QBChatMessageExtension;
import com.quickblox.core.logging.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Class that allows to create {@link VideoChat} and maintain it.
 * You can send a message within the session or add its listeners.
 */
public class VideoChatManager
        extends AbstractChatManager {
    /**
     * One manager per connection, looked up by getInstance.
     */
    private static final Map<XMPPConnection, VideoChatManager> instances;
    public Map<Integer, VideoChat> dialogs;
    private static final String TAG = VideoChatManager.class.getSimpleName();
    private Set<SessionStateListener> dialogListeners;
    private Set<IncomingMessageListener> signalListeners;

    static {
        instances = new WeakHashMap<XMPPConnection, VideoChatManager>();
    }

    private VideoChatManager(XMPPConnection xmppConnection) {
        super(xmppConnection);
        this.dialogs = Collections.synchronizedMap(new HashMap<>());
        this.dialogListeners = new CopyOnWriteArraySet<>();
        this.signalListeners = new CopyOnWriteArraySet<>();
        //handlers for incoming calling stanza messages
        StanzaFilter headlineMessageFilter = new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                if (!(stanza instanceof Message)) {
                    return false;
                }
                Message responseMessage = (Message) stanza;
                boolean isHeadlineMessage = responseMessage.getType().equals(Message.Type.headline);
                if (!isHeadlineMessage) {
                    return false;
                }
                QBChatMessageExtension qbExt = (QBChatMessageExtension) responseMessage.getExtension("extraParams", "jabber:client");
                if (qbExt == null) {
                    return false;
                }
                String moduleIdentifier = qbExt.getProperty("moduleIdentifier");
                if ("WebRTCVideoChat".equals(moduleIdentifier)) {
                    return true;
                } else return false;
            }
        };

        // Runs synchronously for each accepted signal. The peer's dialog listeners are called
        // first, then the manager-wide ones. An unknown sender gets a new dialog first, which
        // notifies dialog listeners before the signal is dispatched.
        xmppConnection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                Logger.log("syncStanzaListener in " + TAG);
                Message signalMessage = (Message) packet;

                int userId = JidHelper.getUserIdFromJid(signalMessage.getFrom());

                VideoChat videoChat = getDialog(userId);
                if (videoChat == null) {
                    String from = signalMessage.getFrom();
                    if (from != null) {
                        videoChat = createDialog(JidHelper.getUserIdFromJid(from), false);
                    }
                }

                if (videoChat == null) {
                    return;
                }
                for (IncomingMessageListener listener : videoChat.signalListeners) {
                    listener.processStanzaMessage(signalMessage);
                }
                for (IncomingMessageListener listener : signalListeners) {
                    listener.processStanzaMessage(signalMessage);
                }
            }
        }, headlineMessageFilter);

        instances.put(xmppConnection, this);
    }

    /**
     * The method is synchronized on the class, so concurrent callers with one connection get the
     * same instance.
     */
    static synchronized VideoChatManager getInstance(XMPPConnection conn) {
        VideoChatManager instance;
        instance = instances.get(conn);
        if (instance == null) {
            instance = new VideoChatManager(conn);
        }
        return instance;
    }

    /**
     * Retrieve a dialog by user ID (if it is available, null otherwise).
     *
     * @param recipentId User ID to retrieve a dialog with.
     * @return A dialog instance.
     */
    public final VideoChat getDialog(int recipentId) {
        return this.dialogs.get(Integer.valueOf(recipentId));
    }

    /**
     * Creates a dialog with the specified user.
     *
     * @param recipientId     User ID to create a dialog with.
     * @param nonAuthorized   Passed on to the dialog listeners.
     * @return The created dialog.
     */
    public final VideoChat createDialog(int recipientId, boolean nonAuthorized) {
        // Replaces any dialog stored for the same id. Listeners are notified on the calling thread
        // before the method returns.
        VideoChat dialog = new VideoChat(this, recipientId);
        this.dialogs.put(Integer.valueOf(recipientId), dialog);

        for (SessionStateListener listener : this.dialogListeners) {
            listener.processSessionState(dialog, nonAuthorized);
        }
        return dialog;
    }

    /**
     * Add a dialog state listener.
     *
     * @param listener A state listener.
     */
    public final void addDialogListener(SessionStateListener listener) {
        if (listener == null) {
            return;
        }
        this.dialogListeners.add(listener);
    }

    /**
     * Sends a signal within the call.
     *
     * @param message Message to send.
     */
    public final void sendMessage(Message message) throws org.jivesoftware.smack.SmackException.NotConnectedException {
        // A missing From is filled with the connection's current user.
        if (message.getFrom() == null) {
            message.setFrom(getConnection().getUser());
        }
        getConnection().sendStanza(message);
    }

    /**
     * Remove a dialog state listener.
     *
     * @param listener A state listener.
     */
    public final void removeDialogListener(SessionStateListener listener) {
        // Removing a listener that was never added changes nothing.
        this.dialogListeners.remove(listener);
    }
}
