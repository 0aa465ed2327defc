/*
 * Reads the data object of a history response into a list of History rows plus flag and token
 * strings, converting entries one by one in array order through the History JSON constructor.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryData implements Serializable {

    public String flag;
    public String token;
    public ArrayList<History> histories;

    public HistoryData(JSONObject response){
        try {
            if(!response.isNull("histories")) {
                JSONArray hArray = response.getJSONArray("histories");
                // An empty histories array leaves histories null rather than an empty list, so
                // callers see null for both a missing and an empty history.
                if(hArray != null && hArray.length()> 0) {
                    histories = new ArrayList<>();
                    for(int i =0; i<hArray.length(); i++) {
                        // A non-object element makes getJSONObject throw, ending the loop and
                        // skipping flag and token; rows added before it remain in the list.
                        History h = new History(hArray.getJSONObject(i));
                        histories.add(h);
                    }
                }
            }
            if(!response.isNull("flag")){
                flag = response.getString("flag");
            }
            if(!response.isNull("token")){
                token = response.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
