package com.ralvarix.omnichat.customclasses;

import com.google.gson.Gson;

/**
 * The chat message that tells the other side of a call what happened to it: 1 answered (start
 * the session), 0 and 2 ended (declined or busy, hung up). It travels as JSON in the message's
 * content.
 */
public class CallStatusMessage {

    private int status;
    private String senderUid;

    public CallStatusMessage(int status) {
        this.status = status;
    }

    public static CallStatusMessage fromJson(String json) {
        return new Gson().fromJson(json, CallStatusMessage.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public int getStatus() {
        return status;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public void setSenderUid(String senderUid) {
        this.senderUid = senderUid;
    }
}
