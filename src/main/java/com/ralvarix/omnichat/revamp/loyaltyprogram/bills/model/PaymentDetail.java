/*
 * Holds the payment figures of a response as Gson fills them: a Currency object, a rate, two
 * whole-number percentages and a remaining balance. PaymentDetailsApiResult and
 * SaiheyiPaymentDetailsApiResult both nest it under "payment_detail".
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.io.Serializable;

public class PaymentDetail  implements Serializable {

    @Expose
    @SerializedName("currency")
    private Currency currency;
    @Expose
    @SerializedName("rate")
    private double rate;
    /**
     * Declared int, so a fractional JSON value such as 2.5 makes Gson throw, and the enclosing
     * fromJson then returns null; 2.0 is still accepted as 2.
     */
    @Expose
    @SerializedName("handling_fee_percent")
    private int handlingFeePercent;
    @Expose
    @SerializedName("management_fee_percent")
    private int managementFeePercent;
    @Expose
    @SerializedName("balance_remaining")
    private double balanceRemaining;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getHandlingFeePercent() {
        return handlingFeePercent;
    }

    public void setHandlingFeePercent(int handlingFeePercent) {
        this.handlingFeePercent = handlingFeePercent;
    }

    public int getManagementFeePercent() {
        return managementFeePercent;
    }

    public void setManagementFeePercent(int managementFeePercent) {
        this.managementFeePercent = managementFeePercent;
    }

    public double getBalanceRemaining() {
        return balanceRemaining;
    }

    /**
     * Takes a boxed Double but stores a primitive, so passing null throws NullPointerException on
     * unboxing. Gson writes the field directly and does not call this setter.
     */
    public void setBalanceRemaining(Double balanceRemaining) {
        this.balanceRemaining = balanceRemaining;
    }

}
