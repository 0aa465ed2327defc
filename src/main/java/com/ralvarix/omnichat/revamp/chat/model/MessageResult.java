/*
 * Parses the server's reply into a MessageInfo built from "data" and an ApiState from "state".
 * Either stays null when its key is missing or parsing fails.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's reply to a sent message: the stored message under "data", the outcome under
 * "state".
 */
public class MessageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public MessageInfo mMessageInfo;
    public ApiState mState;

    /**
     * Catching Exception also covers a Gson failure inside new MessageInfo(data). Because "data"
     * is read first, such a failure leaves mState null even when "state" is well formed.
     */
    public MessageResult(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                mMessageInfo = new MessageInfo(data);
            }
            if (!jsonObject.isNull("state")) {
                mState = new ApiState(jsonObject.getJSONObject("state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
