/*
 * Holds one official account's fields as Gson fills them from JSON, along with an unread mark and
 * a last-message preview that have setters. The two static getInfo overloads turn an account into
 * JSON text and back, each with a new Gson instance. Reading gives null for empty or unparseable
 * text.
 */
package com.ralvarix.omnichat.revamp.officialAccount.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An official account as the server sends it and OfficialAccountTable stores it, with the preview
 * of its last message. A chat card message carries it as JSON in MessageInfo.detail (getInfo).
 */
public class OfficialAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * OfficialAccountDiffCallback treats two accounts with the same id as the same list row.
     */
    private long id;
    private String uuid;
    private String title;
    private String description;
    private String image;
    private ArrayList<Menu> menus;
    /**
     * Gson reads this field from the need_notify key and subscribed from is_subscribed; every
     * other field uses its own name as the key.
     */
    @SerializedName("need_notify")
    private int needNotify;
    @SerializedName("is_subscribed")
    private boolean subscribed;
    private boolean unread;
    private String lastMessage;
    /** Milliseconds. */
    private long lastMessageTimeStamp;

    /** The account in a card message's JSON, or null when it holds none. */
    public static OfficialAccount getInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any parse failure, such as malformed JSON or a value of the wrong type, is caught and
        // also gives null, so callers must check the result.
        try {
            return new Gson().fromJson(json, OfficialAccount.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes every non-static field, including unread and the last-message preview, so the
     * getInfo(String) overload restores them too.
     */
    public static String getInfo(OfficialAccount account) {
        return new Gson().toJson(account);
    }

    public long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Menu> getMenus() {
        // A missing menus key leaves the field null. An empty list is returned instead, but a new
        // one on each call, so adding to it does not change the account.
        return menus == null ? new ArrayList<Menu>() : menus;
    }

    public int getNeedNotify() {
        return needNotify;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTimeStamp() {
        return lastMessageTimeStamp;
    }

    public void setLastMessageTimeStamp(long lastMessageTimeStamp) {
        this.lastMessageTimeStamp = lastMessageTimeStamp;
    }
}
