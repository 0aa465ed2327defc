/*
 * Turns a raw user response string into a UserCover, parsing the root object and reading state,
 * the data object as a User, result and message whenever each is present and not JSON null.
 * Invalid JSON leaves every field null, and a later failure keeps earlier fields.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.apiBase.model.ApiState;

import java.io.Serializable;

public class UserCover implements Serializable {
    public String message;
    public String result;
    public User mUser;
    public ApiState mState;

    public UserCover(String response) {

        try{
            JSONObject rObj = new JSONObject(response);

            if(!rObj.isNull("state")) {
                // ApiState is built from the entire root object, not from the state value.
                mState = new ApiState(rObj);
            }

            if(!rObj.isNull("data")) {
                mUser = new User(rObj.getJSONObject("data"));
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
