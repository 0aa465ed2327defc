/*
 * Gson model of a wallet reply holding the omniwallet balance and the withdraw amount, both read
 * from snake_case keys and left at 0.0 when a key is absent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wallet implements Serializable {

    @Expose
    @SerializedName("omniwallet_balance")
    private double omniwalletBalance;

    @Expose
    @SerializedName("withdraw_amount")
    private double withdrawAmount;

    public double getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(double withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public double getOmniwalletBalance() {
        return omniwalletBalance;
    }

    public void setOmniwalletBalance(double omniwalletBalance) {
        this.omniwalletBalance = omniwalletBalance;
    }
}
