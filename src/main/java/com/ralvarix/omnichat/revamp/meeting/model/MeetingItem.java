package com.ralvarix.omnichat.revamp.meeting.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A meeting: its id, name, small logo, end time (the unread count of its chat is kept against it),
 * whether the user has joined (isjoin 1), and the text a search matched it by.
 */
public class MeetingItem implements Serializable {
    public int id;
    public String metName;
    public String metSmallLog;
    public long metEndTime;
    public int isjoin;
    public String searchContent;

    /** A server reply with the meeting under "data". */
    public MeetingItem(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optJSONObject("data") != null) {
                MeetingItem parsed = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), MeetingItem.class);
                id = parsed.id;
                metName = parsed.metName;
                metSmallLog = parsed.metSmallLog;
                metEndTime = parsed.metEndTime;
                isjoin = parsed.isjoin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
