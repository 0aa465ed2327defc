package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * The answer of the top-up update: the payment as the server recorded it.
 */
public class PaymentApiResult extends ApiResult implements Serializable {

    @SerializedName("payment")
    @Expose
    private Payment payment;

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

}
