package com.ralvarix.omnichat.revamp.addContact.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the object that will be obtained from Json data after calling the Add Contacts by phone number API
 *
 */
public class CheckFriends implements Serializable {
    /**
     * Serial ID
     */
    private static final long serialVersionUID = 1L;

    /*
     * Class variables
     */
    public List<CheckFriendsItem> childList;
    public ApiState status;

    /**
     * Default constructor
     */
    public CheckFriends() {}

    /**
     * Constructor
     * @param childList List of CheckFriendsItem
     * @param status result for calling the Add Contacts by phone number API
     */
    public CheckFriends(List<CheckFriendsItem> childList, ApiState status) {
        this.childList = childList;
        this.status = status;
    }

    /**
     * Constructor
     * @param jsonData Json format data to be parsed, result from calling the Add Contacts by phone number API
     */
    public CheckFriends(String jsonData) {
        try {
            JSONObject jsonObjectFriends = new JSONObject(jsonData);

            if (!jsonObjectFriends.isNull("data")) {
                JSONArray jsonArrayRoomList = jsonObjectFriends.getJSONArray("data");
                if (jsonArrayRoomList != null && jsonArrayRoomList.length() > 0) {
                    childList = new ArrayList<CheckFriendsItem>();
                    for (int i = 0; i < jsonArrayRoomList.length(); i++) {
                        childList.add(new CheckFriendsItem(jsonArrayRoomList.getJSONObject(i)));
                    }
                }
            }

            if (!jsonObjectFriends.isNull("state")) {
                status = new ApiState(jsonObjectFriends.getJSONObject("state"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
