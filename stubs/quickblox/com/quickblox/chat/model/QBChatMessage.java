// Stand-in for the QuickBlox SDK's com.quickblox.chat.model.QBChatMessage (SDK not served): a chat message with its
// sender, dialog and custom properties, made from and into a Smack message; also builds the status messages.
package com.quickblox.chat.model;

import com.quickblox.chat.JidHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class QBChatMessage {
    private static final String DIALOG_ID = "dialog_id";
    private String id;
    private String body;
    private Integer senderId;
    private String dialogId;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public QBChatMessage() {
        id = UUID.randomUUID().toString();
    }

    public QBChatMessage(Message message) {
        id = message.getStanzaId();
        body = message.getBody();
        String from = message.getFrom();
        senderId = JidHelper.INSTANCE.isGroupJid(from) ? JidHelper.parseUserIdFromRoomJid(from) : JidHelper.parseUserIdFromJid(from);
        QBChatMessageExtension extension = (QBChatMessageExtension) message.getExtension(QBChatMessageExtension.ELEMENT,
                QBChatMessageExtension.NAMESPACE);
        if (extension != null) {
            properties.putAll(extension.getProperties());
            dialogId = properties.remove(DIALOG_ID);
        }
    }

    /**
     * A new Smack message with this message's id, body, dialog id and properties.
     */
    public Message getSmackMessage() {
        Message message = new Message();
        message.setStanzaId(id);
        message.setBody(body);
        QBChatMessageExtension extension = new QBChatMessageExtension();
        extension.getProperties().putAll(properties);
        if (dialogId != null) {
            extension.setProperty(DIALOG_ID, dialogId);
        }
        message.addExtension(extension);
        return message;
    }

    public String getId() {
        return id;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * A marker to the sender that the message with this id was read (displayed) or only delivered (received).
     */
    public static Message buildDeliveredOrReadStatusMessage(boolean read, Integer senderId, String id, String dialogId) {
        Message message = new Message();
        if (senderId != null) {
            message.setTo(JidHelper.INSTANCE.getJid(senderId));
        }
        message.setType(Message.Type.chat);
        message.addExtension(new QBChatMarkersExtension(
                read ? QBChatMarkersExtension.ChatMarker.displayed : QBChatMarkersExtension.ChatMarker.received, id));
        if (dialogId != null) {
            QBChatMessageExtension extension = new QBChatMessageExtension();
            extension.setProperty(DIALOG_ID, dialogId);
            message.addExtension(extension);
        }
        return message;
    }

    public static Message buildTypingStatusMessage(String to, Message.Type type, ChatState chatState) {
        Message message = new Message(to, type);
        message.addExtension(new ChatStateExtension(chatState));
        return message;
    }
}
