/*
 * Holds the FAQ list parsed from the "faq" key of a response, with Gson converting in both
 * directions.
 */
package com.ralvarix.omnichat.revamp.omnipoint.faq.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class FAQsApiResult extends ApiResult {

    @SerializedName("faq")
    private ArrayList<FAQs> faQsArrayList;

    public FAQsApiResult(ArrayList<FAQs> faQsArrayList) {
        this.faQsArrayList = faQsArrayList;
    }

    public ArrayList<FAQs> getFaQsArrayList() {
        return this.faQsArrayList;
    }

    public void setFaQsArrayList(ArrayList<FAQs> faQsArrayList) {
        this.faQsArrayList = faQsArrayList;
    }

    /**
     * Gson also writes the fields inherited from ApiResult, not just the list.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Any parse exception gives null instead of being thrown, so callers such as FaqLoader must
     * null-check the result.
     */
    public static FAQsApiResult fromJson(String serializedJson) {
        try {
            return new Gson().fromJson(serializedJson, FAQsApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
