/*
 * Gson-mapped holder of four numeric values: max_packet as an int, and the per-packet maximum,
 * per-packet minimum and remaining balance as doubles. Getters and setters only store and return
 * values. Nothing here checks that the minimum is below the maximum or that the values are
 * non-negative, so any such check falls to the caller. Absent keys leave the fields at 0.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDetail implements Serializable {
    @Expose
    @SerializedName("max_packet")
    private int maxPacket;
    @Expose
    @SerializedName("max_crs_per_packet")
    private double maxCrsPerPacket;
    @Expose
    @SerializedName("min_crs_per_packet")
    private double minCrsPerPacket;
    @Expose
    @SerializedName("balance_remaining")
    private double balanceRemaining;

    public PaymentDetail() {
    }

    public int getMaxPacket() {
        return this.maxPacket;
    }

    public void setMaxPacket(int maxPacket) {
        this.maxPacket = maxPacket;
    }

    public double getMaxCrsPerPacket() {
        return this.maxCrsPerPacket;
    }

    public void setMaxCrsPerPacket(double maxCrsPerPacket) {
        this.maxCrsPerPacket = maxCrsPerPacket;
    }

    public double getMinCrsPerPacket() {
        return this.minCrsPerPacket;
    }

    public void setMinCrsPerPacket(double minCrsPerPacket) {
        this.minCrsPerPacket = minCrsPerPacket;
    }

    public double getBalanceRemaining() {
        return this.balanceRemaining;
    }

    public void setBalanceRemaining(double balanceRemaining) {
        this.balanceRemaining = balanceRemaining;
    }
}
