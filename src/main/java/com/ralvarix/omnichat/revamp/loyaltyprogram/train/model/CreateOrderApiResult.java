/*
 * Response wrapper that adds the created order, read by Gson from the orderDetails key, to the
 * fields inherited from ApiResult.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class CreateOrderApiResult extends ApiResult implements Serializable {

    @SerializedName("orderDetails")
    @Expose
    private Order orderDetails;


    public Order getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(Order orderDetails) {
        this.orderDetails = orderDetails;
    }
}
