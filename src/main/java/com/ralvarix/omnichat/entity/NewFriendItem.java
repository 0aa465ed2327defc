package com.ralvarix.omnichat.entity;

import java.io.Serializable;

/**
 * One entry of the new-friends list: a friend request, a suggestion or a phone contact.
 */
public class NewFriendItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String phone;
    public String uid;
    public String name;
    public String headsmall;
    /** Request state; 3 sorts first. */
    public int type;
    /** The request's note, shown under the name. */
    public String contactName;
    /** The signed-in user the entry belongs to. */
    public String loginId;
    public int colorBgtype;

    public NewFriendItem() {
    }

    public NewFriendItem(String phone, String uid, String name, String headsmall, int type,
            String contactName, String loginId, int colorBgtype) {
        this.phone = phone;
        this.uid = uid;
        this.name = name;
        this.headsmall = headsmall;
        this.type = type;
        this.contactName = contactName;
        this.loginId = loginId;
        this.colorBgtype = colorBgtype;
    }
}
