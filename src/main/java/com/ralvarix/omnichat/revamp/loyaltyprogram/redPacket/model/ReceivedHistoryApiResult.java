/*
 * Response body for a received-history request. It extends ApiResult, inheriting its fields, and
 * adds the ReceivedHistory rows, two counts, a credit total and a currency list. Gson builds it
 * through the public no-argument constructor, so the field initializers run first. When the JSON
 * omits a key, received_histories stays null, currencies stays an empty list, and the numeric
 * totals stay 0.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model.Currency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceivedHistoryApiResult extends ApiResult implements Serializable {
    @Expose
    @SerializedName("received_histories")
    private List<ReceivedHistory> receivedHistories = null;
    @Expose
    @SerializedName("total_crs_received")
    private double totalCrsReceived;
    @Expose
    @SerializedName("luckiest_draw")
    private int luckiestDraw;
    @Expose
    @SerializedName("total_received")
    private int totalReceived;
    @Expose
    @SerializedName("currencies")
    private ArrayList<Currency> currencies = new ArrayList();

    public ReceivedHistoryApiResult() {
    }

    public double getTotalCrsReceived() {
        return this.totalCrsReceived;
    }

    public void setTotalCrsReceived(double totalCrsReceived) {
        this.totalCrsReceived = totalCrsReceived;
    }

    public int getLuckiestDraw() {
        return this.luckiestDraw;
    }

    public void setLuckiestDraw(int luckiestDraw) {
        this.luckiestDraw = luckiestDraw;
    }

    public int getTotalReceived() {
        return this.totalReceived;
    }

    public void setTotalReceived(int totalReceived) {
        this.totalReceived = totalReceived;
    }

    public List<ReceivedHistory> getReceivedHistories() {
        return this.receivedHistories;
    }

    public void setReceivedHistories(List<ReceivedHistory> receivedHistories) {
        this.receivedHistories = receivedHistories;
    }

    public ArrayList<Currency> getCurrencies() {
        return this.currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }
}
