/*
 * Wraps a WalletData payload under the response's "data" key, taking result status from ApiResult;
 * data stays null when that key is missing or null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class WalletCover extends ApiResult implements Serializable {



    @Expose
    @SerializedName("data")
    private WalletData data;


    public WalletData getData() {
        return data;
    }

    public void setData(WalletData data) {
        this.data = data;
    }
}
