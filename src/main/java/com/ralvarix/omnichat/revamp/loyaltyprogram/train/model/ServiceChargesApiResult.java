/*
 * Extends the shared ApiResult response with two nested objects: the ServiceCharges read from
 * serviceCharges and a PaymentDetail from the bills model read from payment_detail.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.PaymentDetail;

public class ServiceChargesApiResult extends ApiResult {
    @SerializedName(value = "serviceCharges")
    @Expose
    private ServiceCharges serviceCharges;
    /**
     * Either field stays null when its key is missing, so callers must check it before reading
     * nested values.
     */
    @SerializedName(value = "payment_detail")
    @Expose
    private PaymentDetail paymentDetail;

    public ServiceCharges getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(ServiceCharges serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

}
