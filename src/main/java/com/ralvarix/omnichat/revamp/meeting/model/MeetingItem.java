package com.ralvarix.omnichat.revamp.meeting.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A meeting: its id, name, small logo, topic, start and end time in seconds (the unread count of
 * its chat is kept against the end), its host (uid, nickname), how many have joined, how many ask
 * to (seen by its host only), whether the user has joined (isjoin 1), and the text a search matched
 * it by.
 */
public class MeetingItem implements Serializable {
    public int id;
    public String metName;
    public String metSmallLog;
    public String metContent;
    public long metStartTime;
    public long metEndTime;
    public String uid;
    public String nickname;
    public int joinCount;
    public int applyCount;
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
                metContent = parsed.metContent;
                metStartTime = parsed.metStartTime;
                metEndTime = parsed.metEndTime;
                uid = parsed.uid;
                nickname = parsed.nickname;
                joinCount = parsed.joinCount;
                applyCount = parsed.applyCount;
                isjoin = parsed.isjoin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
