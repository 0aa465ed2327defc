/*
 * Parses a whole API response string into a status, a result and message pair, and a list of
 * broadcast messages. "state" becomes an ApiState, each entry of "data.broadcast_messages" becomes
 * a BroadcastMessage, and the top-level "result" and "message" strings are copied when present.
 */
package com.ralvarix.omnichat.revamp.broadcast.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;
import java.util.ArrayList;

public class BroadcastMessageCover implements Serializable{
    private String result;
    private String message;
    /**
     * Initialized empty, so getData returns an empty list rather than null when the response has
     * no messages.
     */
    private ArrayList<BroadcastMessage> data = new ArrayList<>();
    private ApiState mState;

    public BroadcastMessageCover(String response){
        try {

            // Invalid JSON throws here and is caught below, leaving every field at its default.
            JSONObject rootJson = new JSONObject(response);

            if(rootJson.isNull("state") == false)
            {
                this.mState = new ApiState(rootJson.getJSONObject("state"));
            }
            if (rootJson.isNull("data") == false) {
                JSONObject objData = rootJson.getJSONObject("data");
                if(objData.isNull("broadcast_messages") == false)
                {
                    // Clearing the list means it holds only the entries parsed from this response.
                    this.data.clear();
                    JSONArray array = objData.getJSONArray("broadcast_messages");
                    for (int i = 0 ; i < array.length(); i++)
                    {
                        // A non-object entry throws and stops the loop; for example, [obj, 5, obj]
                        // yields a single message, and "result" and "message" are then never read.
                        this.data.add(new BroadcastMessage(array.getJSONObject(i)));
                    }
                }
            }
            if(rootJson.isNull("result") == false)
                this.result = rootJson.getString("result");
            if(rootJson.isNull("message") == false)
                this.message = rootJson.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<BroadcastMessage> getData() {
        return data;
    }

    public void setData(ArrayList<BroadcastMessage> data) {
        this.data = data;
    }

    public ApiState getmState() {
        return mState;
    }

    public void setmState(ApiState mState) {
        this.mState = mState;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
