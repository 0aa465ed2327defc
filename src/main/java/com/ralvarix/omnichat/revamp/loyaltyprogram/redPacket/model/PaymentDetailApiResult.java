/*
 * Gson-mapped red packet reply that adds a payment detail and a list of currencies to ApiResult.
 * PaymentDetail is not imported, so it resolves to the class in this same package, while Currency
 * comes from the top-up package.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the red packet payment detail: limits and balance, and the currencies a packet can be sent in.
 */
public class PaymentDetailApiResult extends ApiResult implements Serializable {

    @SerializedName("paymentDetail")
    @Expose
    private PaymentDetail paymentDetail;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("currencies")
    @Expose
    private java.util.ArrayList<Currency> currencies;

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public java.util.ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(java.util.ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }

}
