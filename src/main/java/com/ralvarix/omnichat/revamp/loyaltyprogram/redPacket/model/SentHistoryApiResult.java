/*
 * Response body for a sent-history request. It extends ApiResult with a list of SentHistory rows,
 * a currency list and two totals: total_crs_sent as a double and total_sent as an int. Gson builds
 * it through the no-argument constructor, so sent_histories stays null and currencies stays an
 * empty list when the JSON omits them.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SentHistoryApiResult extends ApiResult implements Serializable {
    @Expose
    @SerializedName("sent_histories")
    private List<SentHistory> sentHistories = null;
    @Expose
    @SerializedName("currencies")
    private ArrayList<Currency> currencies = new ArrayList();
    @Expose
    @SerializedName("total_crs_sent")
    private double totalCrsSent;
    @Expose
    @SerializedName("total_sent")
    private int totalSent;

    public SentHistoryApiResult() {
    }

    public double getTotalCrsSent() {
        return this.totalCrsSent;
    }

    public void setTotalCrsSent(double totalCrsSent) {
        this.totalCrsSent = totalCrsSent;
    }

    public int getTotalSent() {
        return this.totalSent;
    }

    public void setTotalSent(int totalSent) {
        this.totalSent = totalSent;
    }

    public List<SentHistory> getSentHistories() {
        return this.sentHistories;
    }

    public void setSentHistories(List<SentHistory> sentHistories) {
        this.sentHistories = sentHistories;
    }

    public ArrayList<Currency> getCurrencies() {
        return this.currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }
}
