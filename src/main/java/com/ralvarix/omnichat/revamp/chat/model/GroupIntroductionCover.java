/*
 * Parses an API reply string into an optional ApiState and a list of GroupIntroduction entries,
 * one for each element of the "data" array. Callers read both through the getters once the
 * constructor has run.
 */
package com.ralvarix.omnichat.revamp.chat.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.util.ArrayList;

/**
 * The reply of /user/api/introductionList: its state and the group's pinned messages
 * ("data": [GroupIntroduction, ...]).
 */
public class GroupIntroductionCover {
    /**
     * Starts empty and is never reassigned, so getData() never returns null, even when the reply
     * has no "data" or fails to parse.
     */
    private ArrayList<GroupIntroduction> data = new ArrayList<>();
    private ApiState mState;

    public GroupIntroductionCover(String response) {
        try {
            JSONObject rootJson = new JSONObject(response);
            if (rootJson.isNull("state") == false)
                this.mState = new ApiState(rootJson.getJSONObject("state"));
            if (rootJson.isNull("data") == false) {
                JSONArray array = rootJson.getJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                    this.data.add(new GroupIntroduction(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<GroupIntroduction> getData() {
        return data;
    }

    public ApiState getmState() {
        return mState;
    }
}
