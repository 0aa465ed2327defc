/*
 * Maps a JSON reply whose "history" array holds point transactions onto a list, alongside the
 * fields inherited from ApiResult, and converts between this object and JSON with Gson.
 */
package com.ralvarix.omnichat.revamp.omnipoint.history.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class OmniPointTransactionHistoryApiResult extends ApiResult {

    @SerializedName("history")
    private ArrayList<OmniPointTransaction> omniPointTransactionArrayList;

    public ArrayList<OmniPointTransaction> getOmniPointTransactionArrayList() {
        return omniPointTransactionArrayList;
    }

    public void setOmniPointTransactionArrayList(ArrayList<OmniPointTransaction> omniPointTransactionArrayList) {
        this.omniPointTransactionArrayList = omniPointTransactionArrayList;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Any parse failure is caught and returned as null, so callers must check for null instead of
     * catching an exception.
     */
    public static OmniPointTransactionHistoryApiResult fromJson(String json) {
        try {
            return new Gson().fromJson(json, OmniPointTransactionHistoryApiResult.class);
        } catch (Exception e) {
            e.fillInStackTrace();
            return null;
        }
    }
}
