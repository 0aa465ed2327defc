/*
 * Maps a credit transaction response: the history list, the raw balance, a converted balance as
 * text, a rate, a currency and a bill platform, each bound to the JSON key named in its
 * annotation. toJson and fromJson use a default Gson. fromJson prints any parse error and returns
 * null instead of throwing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.util.ArrayList;

public class OmniCreditTransactionApiResult extends ApiResult {
    @SerializedName(value = "history")
    private ArrayList<OmniCreditTransaction> omniCreditTransactionArrayList;

    @SerializedName(value = "balance")
    @Expose
    private double balance;
    @SerializedName(value = "bill_platform")
    @Expose
    private String billPlatform;
    @SerializedName(value = "converted_balance")
    @Expose
    private String convertedBalance;
    @SerializedName(value = "rate")
    @Expose
    private double rate;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @SerializedName(value = "currency")
    @Expose
    private Currency currency;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getConvertedBalance() {
        return convertedBalance;
    }

    public void setConvertedBalance(String convertedBalance) {
        this.convertedBalance = convertedBalance;
    }

    public String getBillPlatform() {
        return billPlatform;
    }

    public void setBillPlatform(String billPlatform) {
        this.billPlatform = billPlatform;
    }

    public ArrayList<OmniCreditTransaction> getOmniCreditTransactionArrayList() {
        return omniCreditTransactionArrayList;
    }

    public void setOmniCreditTransactionArrayList(ArrayList<OmniCreditTransaction> omniCreditTransactionArrayList) {
        this.omniCreditTransactionArrayList = omniCreditTransactionArrayList;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static OmniCreditTransactionApiResult fromJson(String json) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, OmniCreditTransactionApiResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
