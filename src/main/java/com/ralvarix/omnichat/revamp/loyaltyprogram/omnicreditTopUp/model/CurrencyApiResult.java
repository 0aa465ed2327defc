package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * The answer of the currency rate request: how much one credit costs in the currency asked for.
 */
public class CurrencyApiResult extends ApiResult implements Serializable {

    @SerializedName("rate")
    @Expose
    private double rate;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

}
