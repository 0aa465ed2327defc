/*
 * Gson-mapped record of one entry in a packet's history, as carried in RedPacket's histories list:
 * user name, received credit, receive time as text and as a number, user id, an integer is_luckies
 * value and currency. Each field is bound by @SerializedName to one snake_case JSON key, and each
 * getter and setter only reads or writes its field, with no validation or derived values. It is
 * Serializable, so it can be written along with an enclosing RedPacket.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class History implements Serializable {
    @Expose
    @SerializedName("user_name")
    private String userName;
    @Expose
    @SerializedName("received_credit")
    private double receivedCredit;
    /**
     * The field keeps the JSON key's spelling, received_on_timstamp, and is held as an int, while
     * ReceivedHistory reads its created_on_timstamp into a long.
     */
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
    @Expose
    @SerializedName("currency")
    private String currency;

    public History() {
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
