/*
 * Parses and writes a response that extends ApiResult with a JiaoFeiAccountInfo and a
 * PaymentDetail, using a plain Gson in toJson and fromJson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class PaymentDetailsApiResult extends ApiResult {

    @Expose
    @SerializedName("account_info")
    private JiaoFeiAccountInfo accountInfo;
    @Expose
    @SerializedName("payment_detail")
    private PaymentDetail paymentDetail;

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

    public String toJson() {
        // A new Gson is built on each call and none is shared between calls.
        Gson jsonMapper=new Gson();
        return jsonMapper.toJson(PaymentDetailsApiResult.this);
    }
    /**
     * Returns null instead of throwing when Gson fails, for example on malformed JSON or a
     * fraction in an int field, so callers must check the result.
     */
    public static PaymentDetailsApiResult fromJson(String str) {
        try{
            Gson jsonMapper=new Gson();
            return jsonMapper.fromJson(str, PaymentDetailsApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
