/*
 * Turns a raw response string into an AddressCover by parsing the root object, then reading state,
 * data, result and message in that order, each only when present and not JSON null. Invalid JSON
 * leaves every field null, and a failure on a later key keeps the fields already set.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;

public class AddressCover implements Serializable {

    public String message;
    public String result;
    public ApiState mState;
    public AddressData mAddressData;

    public AddressCover(String response) {

        try{
            JSONObject rObj = new JSONObject(response);

            if(!rObj.isNull("state")) {
                // The whole root object is handed to ApiState, not the nested state value.
                mState = new ApiState(rObj);
            }

            if(!rObj.isNull("data")) {
                mAddressData = new AddressData(rObj.getJSONObject("data"));
            }
            if(!rObj.isNull("result")) {
                result = rObj.getString("result");
            }

            if(!rObj.isNull("message")) {
                message = rObj.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
