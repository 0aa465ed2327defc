/*
 * Wraps the user's point balance from a JSON answer; fromJson hands the text to Gson, which fills
 * balance from the point_balance key.
 */
package com.ralvarix.omnichat.revamp.omnipoint.dashboard.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * The user's OmniPoint balance, filled by Gson from /VacGetPointBalance.
 */
public class OmniPointBalanceApiResult extends ApiResult {

    /**
     * Stays 0 when the answer lacks point_balance.
     */
    @SerializedName("point_balance")
    private int balance;

    public int getBalance() {
        return balance;
    }

    public static OmniPointBalanceApiResult fromJson(String json) {
        try {
            return new Gson().fromJson(json, OmniPointBalanceApiResult.class);
        } catch (Exception e) {
            // Any parse error gives null, so callers must check for it.
            return null;
        }
    }
}
