/*
 * Wraps a response whose payload stays a raw Gson JsonObject and whose status is a State holding a
 * code and a msg. isResultOK treats an empty code or "0" as success. getResultError turns the
 * state code into localized text through the message_code raw resource, choosing ms, zh or en by
 * the app's language, and falls back to the state's msg when nothing matches.
 */
package com.ralvarix.omnichat.customclasses;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiResult {

    @SerializedName(value = "data")
    @Expose
    private JsonObject data;

    @SerializedName(value = "state")
    @Expose
    private State state;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Requires a non-null state. A null or empty code counts as success, "0" is success, and any
     * other code such as "401" is a failure.
     */
    public boolean isResultOK() {
        if(TextUtils.isEmpty(getState().getCode())) return true;

        if (!TextUtils.isEmpty(getState().getCode())) return getState().getCode().equals("0") ? true : false;

        return false;
    }

    /**
     * Returns "" when context or state is missing, so callers can show the result without a null
     * check.
     */
    public String getResultError(Context context){

        if(context == null) return "";

        if(getState() == null) return "";

        // Replaces a null or empty msg with "", so each fallback below returns a non-null string.
        if (TextUtils.isEmpty(getState().getMsg())) {
            getState().setMsg("");
        }

        if(getState().getCode() == null) return getState().getMsg();

        if(TextUtils.isEmpty(getState().getCode())) return getState().getMsg();

        String languageCode = LanguageData.getLanguageCode(context);

        InputStream inputStream = context.getResources().openRawResource(R.raw.message_code);

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }

            JSONArray Array = new JSONArray(text.toString());
            for(int i=0; i< Array.length();i++){
                JSONObject jsonObject = Array.getJSONObject(i);
                // Codes are compared as exact strings, so "01" does not match an entry coded "1".
                if (jsonObject.getString("code").equals(getState().getCode())){
                    String s = "";
                    if(languageCode.equalsIgnoreCase("ms")) {
                        s = jsonObject.getJSONObject("message").getString("ms");
                    } else if(languageCode.equalsIgnoreCase("zh")){
                        s = jsonObject.getJSONObject("message").getString("zh");
                    } else {
                        s = jsonObject.getJSONObject("message").getString("en");
                    }
                    // A matched entry with an empty translation gives "", not the server's msg.
                    return TextUtils.isEmpty(s) ? "" : s;
                }
            }
        } catch (IOException e) {
            // Error occurred when opening raw file for reading.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when no entry matched or the resource could not be read or parsed.
        return getState().getMsg();
    }
}
