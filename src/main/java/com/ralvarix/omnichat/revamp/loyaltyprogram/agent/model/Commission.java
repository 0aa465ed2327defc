/*
 * Gson model of the commission payload: the credit balance, the selected currency, the currency
 * list, withdrawal amounts, bank details and one page of transactions. Every field carries @Expose
 * and a snake_case SerializedName, so it parses the same whether or not the Gson instance filters
 * on @Expose.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.BankDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class Commission implements Serializable {

    /**
     * A missing credit_balance leaves the primitive at 0.0.
     */
    @Expose
    @SerializedName("credit_balance")
    private double creditBalance;

    @Expose
    @SerializedName("currency")
    private Currency currency;

    /**
     * An absent key keeps this empty list, but an explicit JSON null makes Gson overwrite it with
     * null.
     */
    @Expose
    @SerializedName("currencies")
    private ArrayList<Currency> currencies = new ArrayList<>();

    @Expose
    @SerializedName("withdrawal_info")
    private WithdrawalInfo withdrawalInfo;

    @Expose
    @SerializedName("bank_details")
    private BankDetails bankDetails;

    /**
     * Same rule as currencies: a JSON null here yields a null list, which CommissionPresenter
     * checks for before reading transactions.
     */
    @Expose
    @SerializedName("transactions")
    private ArrayList<CommissionTransaction> transactions = new ArrayList<>();


    public double getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(double creditBalance) {
        this.creditBalance = creditBalance;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }

    public WithdrawalInfo getWithdrawalInfo() {
        return withdrawalInfo;
    }

    public void setWithdrawalInfo(WithdrawalInfo withdrawalInfo) {
        this.withdrawalInfo = withdrawalInfo;
    }


    public BankDetails getBankDetails() {
        return bankDetails;
    }

    public void setBankDetails(BankDetails bankDetails) {
        this.bankDetails = bankDetails;
    }

    public ArrayList<CommissionTransaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(ArrayList<CommissionTransaction> transactions) {
        this.transactions = transactions;
    }
}
