/*
 * Builds one offline chat entry from a JSON object by reading its receipt id and chat type, then
 * turning its "body" object into either a notification value or a chat message. On success only
 * one of the two is filled. Errors are printed and swallowed, so fields can stay null.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;

import java.io.Serializable;

public class OfflineMessage implements Serializable {
    private String receiptID;
    private String typeChat;
    private MessageInfo body;
    private NotifiyVo notifiyVo;

    public OfflineMessage(JSONObject object) {
        try {
            setReceiptID(object.getString("receiptID"));
            setTypeChat(object.getString("typeChat"));

            // A non-null "type" key inside the body means a notification, so the body's text is
            // handed to NotifiyVo; an absent or null "type" parses it as MessageInfo.
            if (!object.getJSONObject("body").isNull("type"))
                setNotifiyVo(new NotifiyVo(object.getJSONObject("body").toString()));
            else
                setBody(new MessageInfo(object.getJSONObject("body")));


        } catch (Exception e) {
            // Any missing key stops parsing at that step: a missing "typeChat" keeps receiptID but
            // leaves typeChat, body and notifiyVo null.
            e.printStackTrace();
        }
    }

    public String getReceiptID() {
        return receiptID;
    }

    public void setReceiptID(String receiptID) {
        this.receiptID = receiptID;
    }

    public String getTypeChat() {
        return typeChat;
    }

    public void setTypeChat(String typeChat) {
        this.typeChat = typeChat;
    }

    public MessageInfo getBody() {
        return body;
    }

    public void setBody(MessageInfo body) {
        this.body = body;
    }

    public NotifiyVo getNotifiyVo() {
        return notifiyVo;
    }

    public void setNotifiyVo(NotifiyVo notifiyVo) {
        this.notifiyVo = notifiyVo;
    }
}
