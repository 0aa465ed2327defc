/*
 * Models the same payment keys as JiaoFeiPaymentInfoCover, but with boxed Double and Boolean
 * fields, and adds Gson-based toJson and fromJson helpers. A missing or null key leaves its field
 * null, which lets callers tell an absent value from zero or false.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class SaiheyiBillPaymentInfoApiResult extends ApiResult implements Serializable {

    @Expose
    @SerializedName("payment_info")
    private JiaoFeiPaymentInfo paymentInfo;
    /**
     * These fields are boxed, so unboxing any of their getters, for example in arithmetic or in if
     * (getDebug()), throws NullPointerException when the response lacked the key.
     */
    @Expose
    @SerializedName("balance")
    private Double balance;
    @Expose
    @SerializedName("deducted_credit")
    private Double deductedCredit;
    @Expose
    @SerializedName("payment_amount")
    private Double paymentAmount;
    @Expose
    @SerializedName("debug")
    private Boolean debug;

    public JiaoFeiPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(JiaoFeiPaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getDeductedCredit() {
        return deductedCredit;
    }

    public void setDeductedCredit(Double deductedCredit) {
        this.deductedCredit = deductedCredit;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    /**
     * Uses a plain Gson, so null fields are left out of the output rather than written as null.
     */
    public String toJson() {
        Gson jsonMapper=new Gson();
        return jsonMapper.toJson(SaiheyiBillPaymentInfoApiResult.this);
    }
    /**
     * Any exception during parsing is swallowed and null is returned, so callers must check the
     * result.
     */
    public static SaiheyiBillPaymentInfoApiResult fromJson(String str) {
        try{
            Gson jsonMapper=new Gson();
            return jsonMapper.fromJson(str, SaiheyiBillPaymentInfoApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
