/*
 * Parses a server reply into a Login and an ApiState; each is left null when absent.
 */
package com.ralvarix.omnichat.revamp.login.model;

import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's reply with one user: the user under "data", the outcome under "state".
 */
public class LoginResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public Login mLogin;
    public ApiState mState;

    public LoginResult(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null for a missing or non-object "data", which leaves mLogin
            // null.
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                mLogin = new Login(data.toString());
            }
            // isNull is also true for a missing key. A "state" that is not an object throws and is
            // caught below.
            if (!jsonObject.isNull("state")) {
                mState = new ApiState(jsonObject.getJSONObject("state"));
            }
        } catch (Exception e) {
            // Errors are only printed, so callers must check both fields for null.
            e.printStackTrace();
        }
    }
}
