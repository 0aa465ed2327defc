/*
 * Builds an update description from a JSON object, copying each of the four keys only when it is
 * present and not null, so an absent key leaves its field null or false. A JSONException is
 * printed and swallowed, which keeps any fields already set before the key that failed.
 */
package com.ralvarix.omnichat.revamp.setting.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 19874543545465L;
    public String version;
    public String downloadUrl;
    public String discription;
    public boolean hasNewVersion = false;

    public Version() {
    }

    public Version(final JSONObject obj) {
        try {

            if (!obj.isNull("currVersion")) {
                this.version = obj.getString("currVersion");
            }

            if (!obj.isNull("url")) {
                this.downloadUrl = obj.getString("url");
            }

            if (!obj.isNull("description")) {
                this.discription = obj.getString("description");
            }

            if (!obj.isNull("hasNewVersion")) {
                final int hasNewVersionInt = obj.getInt("hasNewVersion");
                // Only the integer 1 counts as true; 0, 2 or any other number gives false.
                this.hasNewVersion = hasNewVersionInt == 1;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
