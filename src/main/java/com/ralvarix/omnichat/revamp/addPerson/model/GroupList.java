/*
 * Parses the server's contact-group reply from a JSON string, all in the constructor: each entry
 * of the "data" array becomes a Group through Gson, and a non-null "state" object becomes an
 * ApiState.
 */
package com.ralvarix.omnichat.revamp.addPerson.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's reply with the contact groups: the groups under "data", the outcome under "state".
 */
public class GroupList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Group> mGroupList;
    public ApiState mState;

    public GroupList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            // Without a "data" array mGroupList stays null rather than empty.
            if (data != null) {
                mGroupList = new ArrayList<Group>();
                for (int i = 0; i < data.length(); i++) {
                    mGroupList.add(new Gson().fromJson(data.getJSONObject(i).toString(), Group.class));
                }
            }
            if (!jsonObject.isNull("state")) {
                mState = new ApiState(jsonObject.getJSONObject("state"));
            }
        } catch (Exception e) {
            // Any parse error is printed and swallowed, leaving whichever fields were set before
            // it.
            e.printStackTrace();
        }
    }
}
