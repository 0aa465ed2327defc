package com.ralvarix.omnichat.revamp.showMultiImage.model;

import java.io.Serializable;

/**
 * One picture of a moment or a chat: its small and full-size URLs, and for chat pictures the user
 * who sent it and the chat it is in.
 */
public class Picture implements Serializable {
    private static final long serialVersionUID = 1L;

    public String smallUrl;
    public String originUrl;
    private String ownerId;
    private String groupId;

    public Picture(String smallUrl, String originUrl) {
        this.smallUrl = smallUrl;
        this.originUrl = originUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
