/*
 * Holds one API response parsed by Gson and turns its message and title codes into localized text.
 * isResultOK compares the numeric result with OK. The two lookup methods read a JSON array from a
 * raw resource, find the entry whose "code" equals the stored code, and pick its ms, zh or en text
 * by the app's language code. With no code, no matching entry, or a read or parse error, they fall
 * back to the server's plain message.
 */
package com.ralvarix.omnichat.customclasses;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult {

    /**
     * Values the "result" field is compared against; isResultOK only tests for OK, so any result
     * other than 1, including 0 and a missing field, counts as not OK.
     */
    public static int OK = 1;
    public static int FAIL = 0;

    /**
     * SerializedName maps each JSON key onto its field, and Expose keeps the field when Gson is
     * built to skip fields without that annotation.
     */
    @SerializedName(value = "title_code")
    @Expose
    private String titleCode;

    @SerializedName(value = "result")
    @Expose
    private int apiResult;

    @SerializedName(value = "message")
    @Expose
    private String message;

    @SerializedName(value = "message_code")
    @Expose
    private String messageCode;

    @SerializedName(value = "message_support")
    @Expose
    private String messageSupport;

    public String getTitleCode() {
        return titleCode;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }

    public int getApiResult() {
        return apiResult;
    }

    public void setApiResult(int apiResult) {
        this.apiResult = apiResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getMessageSupport() {
        return messageSupport;
    }

    public void setMessageSupport(String messageSupport) {
        this.messageSupport = messageSupport;
    }

    public boolean isResultOK() {
        return this.apiResult == OK;
    }

    /**
     * Language matching ignores case, so "MS" picks the ms text, "zh" picks zh, and any other code
     * such as "fr" gets the en text.
     */
    public String getMessageFromMessageCode(Context context){
        // A null or empty messageCode skips the resource entirely and returns the plain message,
        // which may itself be null.
        if (getMessageCode() == null || TextUtils.isEmpty(getMessageCode())) return getMessage();

        String languageCode = LanguageData.getLanguageCode(context);

        // The resource is opened and parsed again on every call; nothing is cached between calls.
        InputStream inputStream = context.getResources().openRawResource(R.raw.message_code);

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            // Lines are joined without separators, so line breaks in the file vanish; this is
            // harmless between JSON tokens.
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }

            // Expected shape is an array of objects, each with a string "code" and a "message"
            // object keyed by ms, zh and en. A missing key throws JSONException, which ends the
            // search and falls through to the plain message.
            JSONArray Array = new JSONArray(text.toString());
            for(int i=0; i< Array.length();i++){
                JSONObject jsonObject = Array.getJSONObject(i);
                if (jsonObject.getString("code").equals(getMessageCode())){
                    String s = "";
                    if(languageCode.equalsIgnoreCase("ms")) {
                        s = jsonObject.getJSONObject("message").getString("ms");
                    } else if(languageCode.equalsIgnoreCase("zh")){
                        s = jsonObject.getJSONObject("message").getString("zh");
                    } else {
                        s = jsonObject.getJSONObject("message").getString("en");
                    }
                    // The first matching entry wins; later entries with the same code are never
                    // read.
                    return s;
                }
            }
        } catch (IOException e) {
            // Error occurred when opening raw file for reading.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped raw stream, and the finally block runs on
            // the early return as well as after a caught exception.
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached when no entry matched or reading or parsing failed.
        return getMessage();

    }

    /**
     * Same lookup as getMessageFromMessageCode, but against the title_code resource and titleCode.
     * With no title code, no match or an error, it returns the plain message rather than a title.
     */
    public String getTitleFromTitleCode(Context context){
        if (getTitleCode() == null || TextUtils.isEmpty(getTitleCode())) return getMessage();

        String languageCode = LanguageData.getLanguageCode(context);

        InputStream inputStream = context.getResources().openRawResource(R.raw.title_code);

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
                if (jsonObject.getString("code").equals(getTitleCode())){
                    String s = "";
                    if(languageCode.equalsIgnoreCase("ms")) {
                        s = jsonObject.getJSONObject("message").getString("ms");
                    } else if(languageCode.equalsIgnoreCase("zh")){
                        s = jsonObject.getJSONObject("message").getString("zh");
                    } else {
                        s = jsonObject.getJSONObject("message").getString("en");
                    }
                    return s;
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

        return getMessage();

    }
}
