/*
 * Reads a system-message JSON string into four optional fields naming who acted and who was acted
 * on, each as a name and an id. Each key is read on its own, so one missing key does not stop the
 * others. Only text that is not valid JSON leaves all four null.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageModel {
    private String action_from;
    private String action_fromid;
    private String action_toid;
    private String action_to;

    /**
     * Leaves all four fields null for callers that fill them through the setters.
     */
    public SystemMessageModel() {
    }

    public SystemMessageModel(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // A missing "action_from" only skips this field; for input holding just the two name
            // keys, both id fields stay null.
            try {
                setAction_from(jsonObject.getString("action_from"));
            } catch (Exception e) {

            }
            try {
                setAction_fromid(jsonObject.getString("action_fromid"));
            } catch (Exception e) {

            }
            try {
                setAction_to(jsonObject.getString("action_to"));
            } catch (Exception e) {

            }
            try {
                setAction_toid(jsonObject.getString("action_toid"));
            } catch (Exception e) {

            }
        } catch (JSONException e) {
            // Reached only when the whole string is not a JSON object, since each key has its own
            // catch.
            e.printStackTrace();
        }
    }

    public String getAction_from() {
        return action_from;
    }

    public void setAction_from(String action_from) {
        this.action_from = action_from;
    }

    public String getAction_fromid() {
        return action_fromid;
    }

    public void setAction_fromid(String action_fromid) {
        this.action_fromid = action_fromid;
    }

    public String getAction_toid() {
        return action_toid;
    }

    public void setAction_toid(String action_toid) {
        this.action_toid = action_toid;
    }

    public String getAction_to() {
        return action_to;
    }

    public void setAction_to(String action_to) {
        this.action_to = action_to;
    }
}
