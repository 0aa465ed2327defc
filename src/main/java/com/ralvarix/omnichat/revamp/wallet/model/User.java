/*
 * Holds the uid and nickname that UserCover reads from the data object of a user response; an
 * absent or JSON-null key leaves its field null.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class User implements Serializable {
    public String uid;
    public String nickname;

    public User(JSONObject user) {
        try {

            if (!user.isNull("uid")) {
                this.uid = user.getString("uid");
            }
            if (!user.isNull("nickname")) {
                this.nickname = user.getString("nickname");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
