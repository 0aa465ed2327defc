/*
 * Combines the account_info and payment_detail objects with a debug flag on top of ApiResult;
 * unlike the ApiResult models beside it, it has no toJson or fromJson of its own.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class JiaoFeiAccountInfoCover extends ApiResult implements Serializable {
    @Expose
    @SerializedName("account_info")
    private JiaoFeiAccountInfo accountInfo;
    @Expose
    @SerializedName("payment_detail")
    private PaymentDetail paymentDetail;
    /**
     * This is a primitive boolean, so a missing debug key leaves it false rather than null.
     */
    @Expose
    @SerializedName("debug")
    private boolean debug;

    public JiaoFeiAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(JiaoFeiAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public PaymentDetail getPaymentDetail() {
        return paymentDetail;
    }

    public void setPaymentDetail(PaymentDetail paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
