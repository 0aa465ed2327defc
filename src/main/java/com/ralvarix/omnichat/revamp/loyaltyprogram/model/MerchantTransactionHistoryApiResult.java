/*
 * Maps a merchant transaction history response, whose payload sits under the JSON key data, and
 * converts it to and from JSON with a default Gson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class MerchantTransactionHistoryApiResult extends ApiResult {
    @SerializedName(value = "data")
    @Expose
    private MerchantTransactionHistoryCover cover;

    public MerchantTransactionHistoryCover getCover() {
        return cover;
    }

    public void setCover(MerchantTransactionHistoryCover cover) {
        this.cover = cover;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Any parse error is printed and turned into a null return, so callers must check for null.
     */
    public static MerchantTransactionHistoryApiResult fromJson(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, MerchantTransactionHistoryApiResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
