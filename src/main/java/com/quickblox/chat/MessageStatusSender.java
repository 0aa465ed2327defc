/*
 * Builds and sends status stanzas: delivered and read markers, receipts for incoming stanzas, and
 * typing states. Each method builds its stanza through a QBChatMessage factory and sends it on the
 * given connection. A NotConnectedException is printed and swallowed, so callers never learn that
 * a send failed. The methods are static and hold no state, so the instance GroupChatManager keeps
 * only serves as a handle for calling them.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBChatMessageExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

public final class MessageStatusSender {
    static void sendDeliveredStatus(XMPPConnection connection, QBChatMessage message) {
        // Passes false as the first flag, as the receipt path does, while the read-status path passes true.
        sendStatusMessage(connection, message.getSenderId(), message.getId(), message.getDialogId());
    }

    private static void sendStatusMessage(XMPPConnection connection, Integer senderId, String id, String dialogId) {
        try {
            connection.sendStanza(
                    QBChatMessage.buildDeliveredOrReadStatusMessage(false, senderId, id, dialogId));
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    static void sendTypingStatus(
            XMPPConnection connection, String to, Message.Type type, ChatState chatState) {
        try {
            connection.sendStanza(
                    QBChatMessage.buildTypingStatusMessage(to, type, chatState));
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the receipt from a raw stanza rather than a QBChatMessage: the sender id comes from
     * its from address, the dialog id from its extraParams extension and the message id from its
     * stanza id. A null from, or a missing extension or dialog_id property, leaves that value null
     * in the receipt.
     */
    static void sendReceipt(XMPPConnection connection, Message message) {
        String stanzaFrom = message.getFrom();

        Integer senderId = null;
        if (stanzaFrom != null) {
            // User jids and room jids are parsed by different helpers, chosen here by the shape of
            // the from address.
            if (JidHelper.INSTANCE.isUserJid(stanzaFrom)) {
                senderId = JidHelper.parseUserIdFromJid(stanzaFrom);
            } else {
                senderId = JidHelper.parseUserIdFromRoomJid(stanzaFrom);
            }
        }

        String dialogId = null;
        QBChatMessageExtension elementExtraParams = (QBChatMessageExtension) message.getExtension("extraParams",
                "jabber:client");
        if (elementExtraParams != null && elementExtraParams.getProperties() != null) {
            dialogId = (String) elementExtraParams.getProperties().get("dialog_id");
        }

        Message receipt = QBChatMessage.buildDeliveredOrReadStatusMessage(false, senderId, message.getStanzaId(),
                dialogId);
        try {
            connection.sendStanza(receipt);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same builder as the delivered path with the first flag set to true, and takes the
     * sender, id and dialog id from the message.
     */
    static void sendReadStatus(XMPPConnection connection, QBChatMessage qbChatMessage) {
        Message message = QBChatMessage.buildDeliveredOrReadStatusMessage(true, qbChatMessage.getSenderId(),
                qbChatMessage.getId(), qbChatMessage.getDialogId());

        try {
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }
}
