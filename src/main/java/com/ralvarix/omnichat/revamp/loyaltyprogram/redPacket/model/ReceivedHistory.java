/*
 * Gson-mapped row of a received-history list, carried in ReceivedHistoryApiResult's
 * received_histories. It holds the packet uuid, the amount, an integer is_luckies value, type,
 * sender name and image, creation time as both text and a number, and currency. Each field binds
 * to one snake_case JSON key and has a getter and setter with no logic. It is Serializable, so a
 * row can be written with Java serialization on its own or as part of a list.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceivedHistory implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("amount")
    private double amount;
    /**
     * is_luckies is read as a JSON number, not a boolean, and this class does not interpret it.
     */
    @Expose
    @SerializedName("is_luckies")
    private int isLuckies;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("sent_by")
    private String sentBy;
    @Expose
    @SerializedName("sender_image")
    private String senderImage;
    @Expose
    @SerializedName("created_on")
    private String createdOn;
    /**
     * Read into a long, so values wider than an int fit here; the text created_on field is stored
     * separately, and nothing checks the two against each other.
     */
    @Expose
    @SerializedName("created_on_timstamp")
    private long createdOnTimstamp;
    @Expose
    @SerializedName("currency")
    private String currency;

    public ReceivedHistory() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getIsLuckies() {
        return this.isLuckies;
    }

    public void setIsLuckies(int isLuckies) {
        this.isLuckies = isLuckies;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSentBy() {
        return this.sentBy;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public String getSenderImage() {
        return this.senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public long getCreatedOnTimstamp() {
        return this.createdOnTimstamp;
    }

    public void setCreatedOnTimstamp(long createdOnTimstamp) {
        this.createdOnTimstamp = createdOnTimstamp;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
