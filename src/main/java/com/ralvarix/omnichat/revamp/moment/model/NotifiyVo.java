package com.ralvarix.omnichat.revamp.moment.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.io.Serializable;

/**
 * A system notification pushed over XMPP (group changes, friend requests, moment likes...), as
 * JSON (keys are the field names). type tells which; the room and user fields say what it is
 * about.
 */
public class NotifiyVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String content;
    private Login user;
    private String userId;
    public String userName;
    public String roomID;
    public String roomName;
    public int shareId;
    public String shareUid;
    public long endTime;
    private boolean enableAddContact;

    public NotifiyVo() {
    }

    public NotifiyVo(String json) {
        NotifiyVo parsed = new Gson().fromJson(json, NotifiyVo.class);
        if (parsed != null) {
            type = parsed.type;
            content = parsed.content;
            user = parsed.user;
            userId = parsed.userId;
            userName = parsed.userName;
            roomID = parsed.roomID;
            roomName = parsed.roomName;
            shareId = parsed.shareId;
            shareUid = parsed.shareUid;
            endTime = parsed.endTime;
            enableAddContact = parsed.enableAddContact;
        }
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Login getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableAddContact() {
        return enableAddContact;
    }
}
