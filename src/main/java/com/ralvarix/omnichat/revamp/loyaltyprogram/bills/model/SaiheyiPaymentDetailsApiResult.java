/*
 * Reads and writes a response with the same two keys, account_info and payment_detail, and the
 * same field types as PaymentDetailsApiResult, so one JSON body parses into either class. Its
 * toJson and fromJson use a plain Gson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * Shares PaymentDetail and JiaoFeiAccountInfo with PaymentDetailsApiResult. Like it, it is not
 * Serializable.
 */
public class SaiheyiPaymentDetailsApiResult extends ApiResult {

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
        Gson jsonMapper=new Gson();
        return jsonMapper.toJson(SaiheyiPaymentDetailsApiResult.this);
    }
    /**
     * Returns null when Gson throws, for example on malformed JSON.
     */
    public static SaiheyiPaymentDetailsApiResult fromJson(String str) {
        try{
            Gson jsonMapper=new Gson();
            return jsonMapper.fromJson(str, SaiheyiPaymentDetailsApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
