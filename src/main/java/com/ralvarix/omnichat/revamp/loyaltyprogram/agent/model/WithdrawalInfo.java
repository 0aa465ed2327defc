/*
 * Gson model holding a currency code plus two amounts keyed bank_amount and wallet_amount, which
 * line up with the bank and wallet values CommissionApi.withdraw can send.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WithdrawalInfo implements Serializable {


    /**
     * Unlike Commission's Currency object, the currency here is read as a plain JSON string.
     */
    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("bank_amount")
    private double bankAmount;

    /**
     * Missing amounts stay at 0.0.
     */
    @Expose
    @SerializedName("wallet_amount")
    private double walletAmount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getBankAmount() {
        return bankAmount;
    }

    public void setBankAmount(double bankAmount) {
        this.bankAmount = bankAmount;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(double walletAmount) {
        this.walletAmount = walletAmount;
    }
}
