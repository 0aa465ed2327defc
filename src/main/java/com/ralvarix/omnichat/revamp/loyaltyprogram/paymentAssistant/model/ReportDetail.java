package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One day of a merchant's payment report: the day (yyyy-MM-dd), how many payments it had and
 * their total.
 */
public class ReportDetail implements Serializable {
    private String date;
    @SerializedName("total_transation")
    private int totalTransation;
    @SerializedName("total_amount")
    private String totalAmount;

    public String getDate() {
        return date;
    }

    public int getTotalTransation() {
        return totalTransation;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
