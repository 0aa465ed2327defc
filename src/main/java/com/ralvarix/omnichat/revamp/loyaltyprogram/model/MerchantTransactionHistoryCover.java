/*
 * Payload of the merchant transaction history: the list of transactions plus credit and top-up
 * balances, both kept as strings.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantTransactionHistoryCover {

    @SerializedName("transactions")
    @Expose
    private ArrayList<MerchantTransactionHistory> merchantTransactionHistoryArrayList;

    @SerializedName("credit_balance")
    @Expose
    private String creditBalance;
    @SerializedName(value = "topup_balance")
    @Expose
    private String topUpBalance;

    public String getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }

    /**
     * @return The transactions
     */
    public ArrayList<MerchantTransactionHistory> getTransactions() {
        return merchantTransactionHistoryArrayList;
    }

    /**
     * @param topUpTransactions The transactions
     */
    public void setTransactions(ArrayList<MerchantTransactionHistory> topUpTransactions) {
        this.merchantTransactionHistoryArrayList = topUpTransactions;
    }

    public String getTopUpBalance() {
        return topUpBalance;
    }

    public void setTopUpBalance(String topUpBalance) {
        this.topUpBalance = topUpBalance;
    }
}
