/*
 * Gson-mapped record nested under RedPacket's my_packet key. It has the same fields and JSON keys
 * as History, minus user_name and currency. Getters and setters only store and return values.
 * Missing numeric keys leave the primitives at 0, so an absent credit cannot be told apart from a
 * credit of 0.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyPacket implements Serializable {
    @Expose
    @SerializedName("received_credit")
    private double receivedCredit;
    @Expose
    @SerializedName("received_on_timstamp")
    private int receivedOnTimstamp;
    @Expose
    @SerializedName("received_on")
    private String receivedOn;
    @Expose
    @SerializedName("omnichat_user_id")
    private int omnichatUserId;
    @Expose
    @SerializedName("is_luckies")
    private int isLuckies;

    public MyPacket() {
    }

    public double getReceivedCredit() {
        return this.receivedCredit;
    }

    public void setReceivedCredit(double receivedCredit) {
        this.receivedCredit = receivedCredit;
    }

    public int getReceivedOnTimstamp() {
        return this.receivedOnTimstamp;
    }

    public void setReceivedOnTimstamp(int receivedOnTimstamp) {
        this.receivedOnTimstamp = receivedOnTimstamp;
    }

    public String getReceivedOn() {
        return this.receivedOn;
    }

    public void setReceivedOn(String receivedOn) {
        this.receivedOn = receivedOn;
    }

    public int getOmnichatUserId() {
        return this.omnichatUserId;
    }

    public void setOmnichatUserId(int omnichatUserId) {
        this.omnichatUserId = omnichatUserId;
    }

    public int getIsLuckies() {
        return this.isLuckies;
    }

    public void setIsLuckies(int isLuckies) {
        this.isLuckies = isLuckies;
    }
}
