/*
 * Holds the parsed result of an API call: a numeric status code, an error message and debug text,
 * plus optional payload fields such as id, code, cover and url. The JSON constructor first reads a
 * nested "data" object, then either a nested "state" object or, when that is absent, top-level
 * "code", "msg" and "debugMsg" keys. Some codes take their message from the response's "msg"; the
 * rest get it from a string resource named after the code.
 */
package com.ralvarix.omnichat.revamp.apiBase.model;

import android.content.Context;

import com.ralvarix.omnichat.MyApplication;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.utils.BitmapLoader;

import java.io.Serializable;

public class ApiState implements Serializable{

    public static final int REGISTRATION_FAILED_CODE = 1;

    public static final int REGISTRATION_SUCCESS_CODE = 0;

    public String validCode;

    public String uid;

    /**
     * Stays -1 until a code is parsed.
     */
    public int code = -1;

    // Error message
    public String errorMsg = "";

    // Debug message
    public String debugMsg = "";
    /**
     * Weibo id
     */
    public int weiboId;

    public String frontCover;

    public int positon;

    public int changeType;

    public String data;

    public FriendsLoopItem friendsLoopitem;

    public String url;

    public ApiState(String state, int code) {

        this.validCode = state;

        this.code = code;

    }

    public ApiState(JSONObject data) {

        try {
            if (!data.isNull("data")) {
                // The inner try keeps a malformed "data" part from stopping the status parsing
                // below.
                try {
                    JSONObject dataObject = data.getJSONObject("data");
                    if (dataObject != null && !dataObject.equals("")) {
                        if (!dataObject.isNull("id")) {
                            weiboId = dataObject.getInt("id");
                        }
                        if (!dataObject.isNull("code")) {
                            validCode = dataObject.getString("code");
                        }
                        if (!dataObject.isNull("cover")) {
                            frontCover = dataObject.getString("cover");
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            if (!data.isNull("state")) {
                String state = data.getString("state");
                // "state" is read as text only to check that it is non-empty, then read again as
                // an object; a value that is not an object throws JSONException, which ends
                // parsing in the outer catch.
                if (state != null && !state.equals("")) {
                    JSONObject stateObject = data.getJSONObject("state");
                    if (!stateObject.isNull("code")) {
                        code = stateObject.getInt("code");
                    }
                    // Inside "state", codes 0 and 1 both read "msg", and getString throws if it is
                    // missing; any other code uses the resource lookup.
                    if (code == 0 || code == 1) {
                        errorMsg = stateObject.getString("msg");
                    } else {
                        errorMsg = getApiResultMessageFromCode(MyApplication.getInstance(), code);
                    }

                    if (!stateObject.isNull("debugMsg")) {
                        debugMsg = stateObject.getString("debugMsg");
                    }
                    if (!stateObject.isNull("frontCover")) {
                        frontCover = stateObject.getString("frontCover");
                    }
                    if (!stateObject.isNull("url")) {
                        url = stateObject.getString("url");
                    }
                }
                // When "state" is present, the top-level keys below are never read.
                return;
            }

            if (!data.isNull("code")) {
                code = data.getInt("code");
            }

            // At top level only code 1 reads "msg"; code 0 goes through the resource lookup, which
            // returns an empty string for it.
            if (code == 1) {
                errorMsg = data.getString("msg");
            } else {
                errorMsg = getApiResultMessageFromCode(MyApplication.getInstance(), code);
            }

            if (!data.isNull("debugMsg")) {
                debugMsg = data.getString("debugMsg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get Message from Result Code
     * @param applicationContext Context
     * @param code Int
     * @return String
     */
    private static String getApiResultMessageFromCode(Context applicationContext, int code) {

        // Other codes are zero-padded to three digits to form a resource name: 7 gives
        // message_code_007, 42 gives message_code_042, and 305 gives message_code_305.
        if (code == REGISTRATION_SUCCESS_CODE) {

            return "";

        } else if (code == REGISTRATION_FAILED_CODE) {

            return "";

        } else {

            try {

                if (code < 10) {

                    return BitmapLoader.getStringByName(applicationContext, "message_code_00" + String.valueOf(code));

                } else if (code >= 10 && code <= 99) {

                    return BitmapLoader.getStringByName(applicationContext, "message_code_0" + String.valueOf(code));

                } else if (code >= 100) {

                    return BitmapLoader.getStringByName(applicationContext, "message_code_" + String.valueOf(code));

                } else {

                    return null;

                }

            } catch (Exception e) {

                // A failed lookup yields an empty string rather than propagating the exception.
                e.printStackTrace();

                return "";

            }

        }

    }

}
