/*
 * Carries the reply that describes the lucky spin wheel: the price of one spin and the legend of
 * prizes, each parsed into a LuckySpinPrize. The static fromJson turns the reply text into an
 * instance, returning null on a parse error, and toJson serializes it again under the same key
 * names.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class LuckySpinPrizeApiResult extends ApiResult {

    @SerializedName("spin_price")
    private int spinPrice;

    /**
     * Filled from the lucky_spin_legend array; stays null when that key is absent from the reply.
     */
    @SerializedName("lucky_spin_legend")
    private ArrayList<LuckySpinPrize> luckySpinPrizeArrayList;

    public int getSpinPrice() {
        return spinPrice;
    }

    public void setSpinPrice(int spinPrice) {
        this.spinPrice = spinPrice;
    }

    public ArrayList<LuckySpinPrize> getLuckySpinPrizeArrayList() {
        return luckySpinPrizeArrayList;
    }

    public void setLuckySpinPrizeArrayList(ArrayList<LuckySpinPrize> luckySpinPrizeArrayList) {
        this.luckySpinPrizeArrayList = luckySpinPrizeArrayList;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Parse failures are caught and turned into a null result rather than an exception.
     */
    public static LuckySpinPrizeApiResult fromJson(String json) {

        LuckySpinPrizeApiResult luckySpinPrizeApiResult;

        try {
            Gson gson = new Gson();
            luckySpinPrizeApiResult = gson.fromJson(json, LuckySpinPrizeApiResult.class);
        } catch (Exception e) {
            luckySpinPrizeApiResult = null;
        }

        return luckySpinPrizeApiResult;
    }

}
