/*
 * Gson maps two strings from the reply, the refunded amount and the refund time, both kept as text
 * with no parsing or checks.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The refund of a cancelled ticket: the amount and when it was paid back.
 */
public class Refunded implements Serializable {

    @SerializedName("amount")
    @Expose
    private String amount;

    /**
     * The JSON key is refunded_on, so the annotation, not the field name, must match the server.
     */
    @SerializedName("refunded_on")
    @Expose
    private String refundedOn;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefundedOn() {
        return refundedOn;
    }

    public void setRefundedOn(String refundedOn) {
        this.refundedOn = refundedOn;
    }

}
