/*
 * Describes one prepaid top-up product as Gson reads it from JSON: its ID, display name, notes and
 * the accepted amount range. It also carries two further values that are set only through setters
 * when Gson maps just the @Expose fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrepaidTopUpProduct implements Serializable {

    @Expose
    @SerializedName("item_id")
    private String itemId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("notes")
    private String notes;
    /**
     * The minimum and maximum amounts arrive as strings, so callers must parse them before
     * comparing amounts, and they may be null if the response leaves the keys out.
     */
    @Expose
    @SerializedName("acceptAmtMin")
    private String acceptAmtMin;
    @Expose
    @SerializedName("acceptAmtMax")
    private String acceptAmtMax;

    private String acceptValueLength;
    private String is_Mobile;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAcceptAmtMin() {
        return acceptAmtMin;
    }

    public void setAcceptAmtMin(String acceptAmtMin) {
        this.acceptAmtMin = acceptAmtMin;
    }

    public String getAcceptAmtMax() {
        return acceptAmtMax;
    }

    public void setAcceptAmtMax(String acceptAmtMax) {
        this.acceptAmtMax = acceptAmtMax;
    }

    public String getAcceptValueLength() {
        return acceptValueLength;
    }

    public void setAcceptValueLength(String acceptValueLength) {
        this.acceptValueLength = acceptValueLength;
    }

    public String getIs_Mobile() {
        return is_Mobile;
    }

    public void setIs_Mobile(String is_Mobile) {
        this.is_Mobile = is_Mobile;
    }
}
