package com.ralvarix.omnichat.revamp.chat.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class OpenRedPacketModel implements Serializable {
    private String from;
    private String uuid;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * If the first parse fails, &quot; entities become single quotes and the parse runs once more.
     * If that also fails, null is returned instead of an exception.
     */
    public static OpenRedPacketModel fromJson(String jsonString) {
        try {
            return new Gson().fromJson(jsonString, OpenRedPacketModel.class);
        } catch (Exception e) {
            try {
                jsonString = jsonString.replace("&quot;", "'");
                return new Gson().fromJson(jsonString, OpenRedPacketModel.class);
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public static String toJson(OpenRedPacketModel object) {
        return new Gson().toJson(object, OpenRedPacketModel.class);
    }
}
