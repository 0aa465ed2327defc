package com.ralvarix.omnichat.customclasses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "state" part of a server reply: a code ("0" or empty for success) and a message.
 */
public class State {

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "msg")
    @Expose
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
