/*
 * Gson model of a payment summary: the amount paid and the total balance as doubles, and total_pay
 * as an int.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {
    @Expose
    @SerializedName("pay_amt")
    private double payAmt;

    @Expose
    @SerializedName("total_bal")
    private double totalBal;

    /**
     * Because this is an int, a fractional JSON value such as 1.5 makes Gson throw and fails the
     * whole parse.
     */
    @Expose
    @SerializedName("total_pay")
    private int totalPay;

    public double getTotalBal() {
        return totalBal;
    }

    public void setTotalBal(double totalBal) {
        this.totalBal = totalBal;
    }

    public double getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(double payAmt) {
        this.payAmt = payAmt;
    }

    public int getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(int totalPay) {
        this.totalPay = totalPay;
    }

}
