/*
 * Gson mapping for a payment outcome, binding the JSON keys payment_amount, deducted_credit and
 * balance to Java fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {
    /**
     * Whole-number amount; only deducted_credit and balance are doubles, so only those two can
     * keep fractional values.
     */
    @SerializedName(value = "payment_amount")
    @Expose
    private int paymentAmount;
    @SerializedName(value = "deducted_credit")
    @Expose
    private double deductedCredit;
    @SerializedName(value = "balance")
    @Expose
    private double balance;

    public double getDeductedCredit() {
        return deductedCredit;
    }

    public void setDeductedCredit(double deductedCredit) {
        this.deductedCredit = deductedCredit;
    }

    public int getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(int paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

}
