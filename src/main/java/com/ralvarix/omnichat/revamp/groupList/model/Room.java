package com.ralvarix.omnichat.revamp.groupList.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * A group chat as the server sends it (JSON keys are the field names) and as RoomTable stores it.
 */
public class Room implements Serializable {
    private static final long serialVersionUID = 1L;

    public String groupId;
    public String groupName;
    /** uid of the group's creator. */
    public String uid;
    public int isOwner;
    public String groupnickname;
    public String headsmall;
    public int isgetmsg;
    public int isShowNickname;
    public boolean enableAddContact;
    public boolean canInvite;
    public boolean canQRInvite;
    public long createTime;
    public int groupCount;
    public List<Login> mUserList;
    public transient ApiState state;

    public Room() {
    }

    /** One room object of the server's JSON. */
    public Room(JSONObject json) {
        copyFrom(new Gson().fromJson(json.toString(), Room.class));
    }

    /** A server reply: the room under "data", the outcome under "state". */
    public Room(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.isNull("data") && jsonObject.optJSONObject("data") != null) {
                copyFrom(new Gson().fromJson(jsonObject.getJSONObject("data").toString(), Room.class));
            }
            if (!jsonObject.isNull("state")) {
                state = new ApiState(jsonObject.getJSONObject("state"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyFrom(Room parsed) {
        if (parsed == null) {
            return;
        }
        try {
            for (Field field : Room.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.set(this, field.get(parsed));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
