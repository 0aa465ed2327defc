/*
 * Wraps the lucky spin history reply: Gson maps its history array to a list of LuckySpin entries
 * while the inherited ApiResult fields carry the status. fromJson and toJson convert between this
 * object and JSON text.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class LuckySpinHistoryApiResult extends ApiResult {

    /**
     * Stays null when the reply has no history key, so readers need a null check before iterating.
     */
    @SerializedName("history")
    private ArrayList<LuckySpin> luckySpinArrayList;

    public ArrayList<LuckySpin> getLuckySpinArrayList() {
        return luckySpinArrayList;
    }

    public void setLuckySpinArrayList(ArrayList<LuckySpin> luckySpinArrayList) {
        this.luckySpinArrayList = luckySpinArrayList;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null instead of throwing when Gson fails to parse the text.
     */
    public static LuckySpinHistoryApiResult fromJson(String json) {

        LuckySpinHistoryApiResult luckySpinHistoryApiResult;

        try {
            Gson gson = new Gson();
            luckySpinHistoryApiResult = gson.fromJson(json, LuckySpinHistoryApiResult.class);
        } catch (Exception e) {
            luckySpinHistoryApiResult = null;
        }

        return luckySpinHistoryApiResult;
    }

}
