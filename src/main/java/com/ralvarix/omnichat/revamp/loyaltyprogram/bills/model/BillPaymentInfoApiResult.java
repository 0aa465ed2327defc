/*
 * Carries a bill payment response: the payment_info object plus three amounts, balance,
 * deducted_credit and payment_amount, on top of ApiResult. toJson and fromJson each build a new
 * Gson, so an instance can go to a JSON string and back as well as through Java serialization.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class BillPaymentInfoApiResult extends ApiResult implements Serializable {
    @Expose
    @SerializedName("payment_info")
    private BillPaymentInfo paymentInfo;
    /**
     * Amounts are boxed Double, so a missing key leaves null rather than 0.0, and unboxing one in
     * arithmetic without a null check throws NullPointerException.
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


    public BillPaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(BillPaymentInfo paymentInfo) {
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

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Returns null when the text cannot be parsed into this shape, swallowing the exception.
     */
    public static BillPaymentInfoApiResult fromJson(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, BillPaymentInfoApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
