/*
 * Gson model of a purchase history response whose only own field is the history list; toJson and
 * fromJson convert it to and from JSON text.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class GrandPrizePurchaseHistoryApiResult extends ApiResult{

    @Expose
    @SerializedName("history")
    private  ArrayList<GrandPrizePurchaseHistory> history = new ArrayList();

    public ArrayList<GrandPrizePurchaseHistory> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<GrandPrizePurchaseHistory> history) {
        this.history = history;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static GrandPrizePurchaseHistoryApiResult fromJson(String jsonString) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, GrandPrizePurchaseHistoryApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
