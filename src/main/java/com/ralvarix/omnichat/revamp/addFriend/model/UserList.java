/*
 * Parses a list reply with org.json, then turns each element of "data" back into a string and
 * hands it to Gson as the class that type selects. Any failure is printed and leaves the fields
 * parsed so far set and the rest null, so callers must check every field for null.
 */
package com.ralvarix.omnichat.revamp.addFriend.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.entity.NewFriendItem;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;
import com.ralvarix.omnichat.revamp.login.model.Login;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's reply with a list of users under "data". Type 0 reads them as Logins (with the
 * paging under "pageInfo"), type 1 as new-friend entries.
 */
public class UserList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<Login> mUserList;
    public List<NewFriendItem> newFriendList;
    public PageInfo mPageInfo;
    public ApiState mState;

    /**
     * Only type 1 gives new-friend entries; every other value, not just 0, gives Logins.
     */
    public UserList(String json, int type) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray("data");
            // Without "data" both lists stay null rather than empty.
            if (data != null) {
                Gson gson = new Gson();
                if (type == 1) {
                    newFriendList = new ArrayList<NewFriendItem>();
                } else {
                    mUserList = new ArrayList<Login>();
                }
                for (int i = 0; i < data.length(); i++) {
                    String item = data.getJSONObject(i).toString();
                    if (type == 1) {
                        newFriendList.add(gson.fromJson(item, NewFriendItem.class));
                    } else {
                        mUserList.add(gson.fromJson(item, Login.class));
                    }
                }
            }
            // isNull is true both for a missing key and for a JSON null, and either one leaves
            // mPageInfo null.
            if (!jsonObject.isNull("pageInfo")) {
                mPageInfo = new PageInfo(jsonObject.getJSONObject("pageInfo"));
            }
            if (!jsonObject.isNull("state")) {
                mState = new ApiState(jsonObject.getJSONObject("state"));
            }
        } catch (Exception e) {
            // An error in one item stops the parsing; for example, a non-object in "data" makes
            // getJSONObject throw, and "pageInfo" and "state" are then never read.
            e.printStackTrace();
        }
    }
}
