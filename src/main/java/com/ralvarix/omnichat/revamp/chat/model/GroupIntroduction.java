/*
 * Reads one pinned introduction entry from a JSON object. Each of msgid, createtime and content is
 * copied only when its key is present and not null, and content is parsed into a MessageInfo.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One message pinned to a group's introduction: its message id, when it was pinned (seconds) and
 * the message itself.
 */
public class GroupIntroduction implements Serializable {
    private String msgid;
    private String createtime;
    private MessageInfo content;

    public GroupIntroduction(JSONObject jsonObject) {
        // A JSONException stops reading at that field. Fields already read keep their values, the
        // rest stay null, and the error is only printed.
        try {
            if (jsonObject.isNull("msgid") == false)
                this.msgid = jsonObject.getString("msgid");
            if (jsonObject.isNull("createtime") == false)
                this.createtime = jsonObject.getString("createtime");
            if (jsonObject.isNull("content") == false)
                this.content = new MessageInfo(jsonObject.getJSONObject("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMsgid() {
        return msgid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public MessageInfo getContent() {
        return content;
    }

    public void setContent(MessageInfo content) {
        this.content = content;
    }
}
