/*
 * Parses a raw API response string into the still-unparsed "data.messages" array and an ApiState
 * from "state". Callers turn each array element into messages themselves. Malformed input is
 * printed and swallowed, leaving fields null.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;

public class OfflineMessageResult implements Serializable {
    private JSONArray offlineMessagesJSONArray;
    private ApiState state;

    public OfflineMessageResult(String result) {
        try {
            JSONObject rootObject = new JSONObject(result);
            // isNull is true for both an absent key and a JSON null, so either case leaves the
            // array null rather than empty.
            if (!rootObject.isNull("data")) {
                JSONObject dataObject = rootObject.getJSONObject("data");
                if (!dataObject.isNull("messages")) {
                    setOfflineMessagesJSONArray(dataObject.getJSONArray("messages"));

                }
            }

            // This runs after the messages step, so a "data" value that is not an object throws
            // first and state stays null.
            if (!rootObject.isNull("state")) {
                setState(new ApiState(rootObject.getJSONObject("state")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getOfflineMessagesJSONArray() {
        return offlineMessagesJSONArray;
    }

    public void setOfflineMessagesJSONArray(JSONArray offlineMessagesJSONArray) {
        this.offlineMessagesJSONArray = offlineMessagesJSONArray;
    }

    public ApiState getState() {
        return state;
    }

    public void setState(ApiState state) {
        this.state = state;
    }

}
