/*
 * Gson-mapped reply that adds the favourite payee list and a PaymentDetail to ApiResult. Either
 * part is null when its key is absent from the JSON, so callers check both before use.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;

import java.io.Serializable;

/**
 * The answer of the favourite payee list: the payees and the payment detail (fees, balance).
 */
public class PayeeCover extends ApiResult implements Serializable {

    /**
     * Written fully qualified because java.util.ArrayList is not imported here. An empty JSON
     * array yields an empty list, not null.
     */
    @SerializedName("payees")
    @Expose
    private java.util.ArrayList<Payee> payees;

    @SerializedName("paymentDetail")
    @Expose
    private PaymentDetail paymentDetail;

    public java.util.ArrayList<Payee> getPayees() {
        return payees;
    }

    public void setPayees(java.util.ArrayList<Payee> payees) {
        this.payees = payees;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

}
