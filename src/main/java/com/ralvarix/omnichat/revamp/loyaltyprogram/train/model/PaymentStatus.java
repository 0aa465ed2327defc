package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether an order can still be paid (payable 1) and whether it was paid (isPaid 1).
 */
public class PaymentStatus implements Serializable {

    @SerializedName("payable")
    @Expose
    private int payable;

    @SerializedName("isPaid")
    @Expose
    private int isPaid;

    public int getPayable() {
        return payable;
    }

    public void setPayable(int payable) {
        this.payable = payable;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

}
