package com.ralvarix.omnichat.revamp.chat.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The red packet of a red packet message (typefile 103), kept as JSON in the message's detail:
 * which packet, its wish, and whether this user has opened it.
 */
public class RedPacketDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uuid;
    private String message;
    private boolean opened;

    public RedPacketDetail(String uuid, String message) {
        this.uuid = uuid;
        this.message = message;
    }

    /** Null when the detail does not parse. */
    public static RedPacketDetail getInfo(String json) {
        try {
            return new Gson().fromJson(json, RedPacketDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getInfo(RedPacketDetail detail) {
        return new Gson().toJson(detail);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
