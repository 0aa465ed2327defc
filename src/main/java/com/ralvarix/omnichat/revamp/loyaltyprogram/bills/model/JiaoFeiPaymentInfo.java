package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The order a JiaoFei bill or phone bill payment made.
 */
public class JiaoFeiPaymentInfo implements Serializable {
    @Expose
    @SerializedName("order_id")
    private String orderID;

    public String getOrderID() {
        return orderID;
    }
}
