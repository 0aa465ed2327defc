package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of an agent's commission history: type 1 is a commission earned, type 2 a withdrawal
 * with its status (pending, success or failed). The timestamp is in milliseconds.
 */
public class CommissionTransaction implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("withdraw_status")
    private String withdrawStatus;
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getWithdrawStatus() {
        return withdrawStatus;
    }

    public double getAmount() {
        return amount;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
