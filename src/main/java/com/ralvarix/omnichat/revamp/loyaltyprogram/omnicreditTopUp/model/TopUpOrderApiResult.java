/*
 * API reply that adds a top-up order to the common ApiResult fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class TopUpOrderApiResult extends ApiResult implements Serializable {

    /**
     * The order is null when the reply has no "order" key.
     */
    @Expose
    @SerializedName("order")
    private TopUpOrder order;

    public TopUpOrder getOrder() {
        return order;
    }

    public void setOrder(TopUpOrder order) {
        this.order = order;
    }
}
