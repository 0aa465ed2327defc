/*
 * Parses a JSON response string into a list of Room objects plus an ApiState. The class is
 * Serializable, so the parsed result can be serialized as a whole.
 */
package com.ralvarix.omnichat.revamp.groupList.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomList implements Serializable {

    private static final long serialVersionUID = 115645454645L;

    public List<Room> mRoomList;
    public ApiState mState;

    public RoomList(){

    }

    /**
     * mRoomList stays null unless "data" holds a non-empty array. mState stays null when "state"
     * is absent. A JSONException is only printed, so fields parsed before the error keep their
     * values.
     */
    public RoomList(String strData) {
        try {
            JSONObject jsonObject = new JSONObject(strData);
            String data;

            if (!jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
                // Only a value whose text starts with "[" is read as an array. Any other value of
                // "data" is ignored rather than throwing.
                if (!"".equals(data) && data != null && data.startsWith("[")) {
                    JSONArray jArray = jsonObject.getJSONArray("data");
                    // An empty array leaves mRoomList null rather than an empty list, so callers
                    // must check for null.
                    if (jArray != null && jArray.length() != 0) {
                        mRoomList = new ArrayList<>();
                        for (int i=0; i<jArray.length(); i++){
                            mRoomList.add(new Room(jArray.getJSONObject(i)));
                        }
                    }
                }
            }

            if (!jsonObject.isNull("state")) {
                this.mState = new ApiState(jsonObject.getJSONObject("state"));
            }
        }catch (JSONException je) {
            je.printStackTrace();
        }
    }
}
