/*
 * Parses a raw response string into an optional version payload under "data" and an optional
 * status under "state". Malformed JSON is printed and leaves both fields null.
 */
package com.ralvarix.omnichat.revamp.setting.model;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private static final long serialVersionUID = -1157875456456L;
    public ApiState mState;
    public Version mVersion;

    public VersionInfo() {
    }

    public VersionInfo(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (!obj.isNull("data")) {
                this.mVersion = new Version(obj.getJSONObject("data"));
            }

            // Reached only if reading "data" did not throw, so a "data" value that is not an
            // object also leaves mState null.
            if (!obj.isNull("state")) {
                this.mState = new ApiState(obj.getJSONObject("state"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
