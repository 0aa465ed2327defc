/*
 * Holds the bus order reply that Gson builds from the server JSON, on top of the inherited
 * ApiResult fields: credit deducted, amount paid, balance left, a paymentTo string and the nested
 * BusOrder. TicketOrderCallback parses it and reads the order's status. When the order succeeds,
 * it passes the whole object on as a Serializable intent extra.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class BusOrderApiResult extends ApiResult implements Serializable {

    @Expose
    @SerializedName("deducted_credit")
    private double deductedCredit;

    @Expose
    @SerializedName("payment_amount")
    private double paymentAmount;

    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("paymentTo")
    private String paymentTo;

    @Expose
    @SerializedName("busOrder")
    private BusOrder busOrder;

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

    public String getPaymentTo() {
        return paymentTo;
    }

    public void setPaymentTo(String paymentTo) {
        this.paymentTo = paymentTo;
    }

    public BusOrder getBusOrder() {
        return busOrder;
    }

    public void setBusOrder(BusOrder busOrder) {
        this.busOrder = busOrder;
    }
}
