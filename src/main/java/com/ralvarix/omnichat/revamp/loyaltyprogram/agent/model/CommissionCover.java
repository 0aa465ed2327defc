/*
 * Wraps the commission payload under the response's "data" key, taking result status from
 * ApiResult; CommissionPresenter checks isResultOK before reading getData.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class CommissionCover extends ApiResult implements Serializable {



    @Expose
    @SerializedName("data")
    private Commission data;


    public Commission getData() {
        return data;
    }

    public void setData(Commission data) {
        this.data = data;
    }
}
