/*
 * Gson-mapped record of one sent red packet: its uuid, type, total amount, packet count, how many
 * were opened and when it was created. Every field has a getter and setter, and each JSON key is
 * fixed by @SerializedName.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A red packet the user sent: kind (random or identical), total, how many were opened of how many.
 */
public class SentHistory implements Serializable {

    @SerializedName("uuid")
    @Expose
    private String uuid;

    /**
     * Kept as the raw string from the server; nothing here checks its value.
     */
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("amount")
    @Expose
    private double amount;

    @SerializedName("quantity")
    @Expose
    private int quantity;

    /**
     * Maps the key total_opened. Subtracting it from quantity gives the unopened count: quantity 5
     * and totalOpened 2 leave 3.
     */
    @SerializedName("total_opened")
    @Expose
    private int totalOpened;

    /**
     * Stays the server's raw string; nothing here parses it into a date.
     */
    @SerializedName("created_on")
    @Expose
    private String createdOn;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotalOpened() {
        return totalOpened;
    }

    public void setTotalOpened(int totalOpened) {
        this.totalOpened = totalOpened;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

}
