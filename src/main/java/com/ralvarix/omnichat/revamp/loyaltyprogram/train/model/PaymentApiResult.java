/*
 * Extends the shared ApiResult response with the Payment object read from the JSON key
 * paymentInfo, which stays null when that key is absent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class PaymentApiResult extends ApiResult implements Serializable {
    @SerializedName(value = "paymentInfo")
    @Expose
    private Payment paymentInfo;

    public Payment getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(Payment paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

}
