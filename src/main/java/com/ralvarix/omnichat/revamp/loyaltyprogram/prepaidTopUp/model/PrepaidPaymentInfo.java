/*
 * Holds the result of a prepaid top-up payment as Gson maps it from a JSON response: the credit
 * deducted, the amount paid, the remaining balance and the payment ID, on top of the shared fields
 * from ApiResult.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * Serializable, so a parsed result can be put whole into a Bundle or Intent extra.
 */
public class PrepaidPaymentInfo  extends ApiResult implements Serializable {
    @Expose
    @SerializedName("deducted_credit")
    private double deductedCredit;
    @Expose
    @SerializedName("payment_amount")
    private double paymentAmount;
    @Expose
    @SerializedName("balance")
    private double balance;
    /**
     * Unlike the snake_case keys above, this JSON key is camelCase and must match "paymentID"
     * exactly.
     */
    @Expose
    @SerializedName("paymentID")
    private String paymentID;

    public double getDeductedCredit() {
        return deductedCredit;
    }

    public void setDeductedCredit(double deductedCredit) {
        this.deductedCredit = deductedCredit;
    }

    public double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }
}
