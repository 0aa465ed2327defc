/*
 * One signalling session with a single peer user id, created and looked up by VideoChatManager.
 * That manager passes each incoming headline call signal to this session's signalListeners.
 * sendSignal turns a QBChatMessage into a headline stanza addressed to the peer and gives it to
 * the manager, which fills in the sender if missing and sends it.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.IncomingMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.packet.Message;

public final class VideoChat extends AbstractConnectionListener implements ChatSession {
    public VideoChatManager manager;
    public int userId;
    /**
     * The manager's stanza listener iterates this set directly. Copy-on-write lets listeners be
     * added during that dispatch.
     */
    public final Set<IncomingMessageListener> signalListeners = new CopyOnWriteArraySet<>();
    VideoChat(VideoChatManager manager, int userId) {
        this.manager = manager;
        this.userId = userId;
    }

    public final void addSignalListener(IncomingMessageListener listener) {
        if (listener == null) {
            return;
        }
        this.signalListeners.add(listener);
    }

    public final void sendSignal(QBChatMessage message) throws org.jivesoftware.smack.SmackException.NotConnectedException {
        // The dialog id is cleared before the stanza is built, so signals carry none.
        message.setDialogId(null);
        Message outMsg = message.getSmackMessage();
        outMsg.setTo(JidHelper.INSTANCE.getJid(this.userId));
        // Headline is the message type that the receiving manager's filter accepts, together with
        // the WebRTCVideoChat module identifier.
        outMsg.setType(Message.Type.headline);
        // The stanza id is taken from the current time in milliseconds.
        outMsg.setStanzaId(String.valueOf(System.currentTimeMillis()));

        this.manager.sendMessage(outMsg);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality depends on userId alone, the same key under which the manager stores sessions.
        return (o instanceof VideoChat) && userId == ((VideoChat) o).userId;
    }
}
