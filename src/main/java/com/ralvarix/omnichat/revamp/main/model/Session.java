package com.ralvarix.omnichat.revamp.main.model;

import android.content.Context;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import java.io.Serializable;

/**
 * One row of the chat list: a single chat (type 100), group (300), meeting (500) or one of the
 * fixed entries (announcements 700, official accounts 800, broadcast 900, payment assistant 1000).
 * Two sessions are the same when fromId and type match.
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fromId;
    public String name;
    public String heading;
    public int type;
    public String lastMessage;
    public long lastMessageTime;
    public String lastMessageFromId;
    public int lastMessageTypeFile;
    public String lastMessageUidTags;
    public int mUnreadCount;
    public int isTop;
    public int isMute;
    public String pinedMessageIdList;
    public boolean isSendFromChatRoom;
    public MessageInfo mMessageInfo;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isUserTaggedInMessage(Context context) {
        return MessageInfo.isTagged(lastMessageUidTags, UserApi.getUid(context));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Session)) {
            return false;
        }
        Session other = (Session) o;
        return type == other.type && fromId != null && fromId.equals(other.fromId);
    }

    @Override
    public int hashCode() {
        return (fromId == null ? 0 : fromId.hashCode()) * 31 + type;
    }
}
