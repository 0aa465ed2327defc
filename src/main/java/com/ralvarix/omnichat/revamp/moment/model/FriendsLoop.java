/*
 * Parses one response string into its moment list and paging. The string is read as a JSON object,
 * and each element of its data array goes through Gson into a FriendsLoopItem. pageInfo is built
 * by PageInfo from its own nested object.
 */
package com.ralvarix.omnichat.revamp.moment.model;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.addFriend.model.PageInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of moments as the server sends it: the moments under "data", the paging under
 * "pageInfo".
 */
public class FriendsLoop implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<FriendsLoopItem> childList;
    public PageInfo pageInfo;

    public FriendsLoop(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONArray data = json.optJSONArray("data");
        // Without a data array, childList stays null rather than empty. An empty array gives an
        // empty list.
        if (data != null) {
            childList = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                childList.add(gson.fromJson(data.getJSONObject(i).toString(), FriendsLoopItem.class));
            }
        }
        // isNull is true for a missing key and for an explicit JSON null, so pageInfo stays null
        // in both cases.
        if (!json.isNull("pageInfo")) {
            pageInfo = new PageInfo(json.getJSONObject("pageInfo"));
        }
    }
}
