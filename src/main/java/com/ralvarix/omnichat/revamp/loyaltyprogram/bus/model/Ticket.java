/*
 * Holds one bus ticket as a plain data record that Gson reads from and writes to JSON, with each
 * field bound to its JSON key through @SerializedName. Every setter stores its argument unchanged
 * and every getter returns the stored value, so nothing is checked or computed. All fields carry
 * @Expose, so they stay included even when Gson is set to skip fields without that annotation.
 * Keys missing from the JSON keep Java defaults: a body of {"id": 7} gives id 7, totalFare 0.0,
 * departDateTimestamp 0 and every String field null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so a Ticket can go through java.io serialization; each of its fields is
 * a primitive or a String, and both serialize without extra code.
 */
public class Ticket implements Serializable {

    @Expose
    @SerializedName(value = "id")
    private int id;

    @Expose
    @SerializedName(value = "busCompanyName")
    private String busCompanyName;

    @Expose
    @SerializedName(value = "busCompanyLogo")
    private String busCompanyLogo;

    @Expose
    @SerializedName(value = "fromPlaceName")
    private String fromPlaceName;

    @Expose
    @SerializedName(value = "toPlaceName")
    private String toPlaceName;

    /**
     * The amount carries no unit of its own; the currency code arrives separately in
     * ticketCurrency, and the value is kept exactly as parsed, with no rounding.
     */
    @Expose
    @SerializedName(value = "totalFare")
    private double totalFare;

    @Expose
    @SerializedName(value = "status")
    private String status;

    /**
     * departDate and departDateTimestamp come from two separate JSON keys, and the class never
     * derives one from the other, so code that changes one has to update the other itself.
     */
    @Expose
    @SerializedName(value = "departDate")
    private String departDate;

    @Expose
    @SerializedName(value = "departDateTimestamp")
    private long departDateTimestamp;

    /**
     * The sub-place names and addresses sit beside fromPlaceName and toPlaceName as separate
     * strings, and nothing falls back to the main place name when they are null.
     */
    @Expose
    @SerializedName(value = "fromSubPlaceName")
    private String fromSubPlaceName;

    @Expose
    @SerializedName(value = "fromSubPlaceAddr")
    private String fromSubPlaceAddr;

    @Expose
    @SerializedName(value = "toSubPlaceName")
    private String toSubPlaceName;

    @Expose
    @SerializedName(value = "toSubPlaceAddr")
    private String toSubPlaceAddr;

    @Expose
    @SerializedName(value = "ticketCurrency")
    private String ticketCurrency;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBusCompanyName() {
        return busCompanyName;
    }

    public void setBusCompanyName(String busCompanyName) {
        this.busCompanyName = busCompanyName;
    }

    public String getBusCompanyLogo() {
        return busCompanyLogo;
    }

    public void setBusCompanyLogo(String busCompanyLogo) {
        this.busCompanyLogo = busCompanyLogo;
    }

    public String getFromPlaceName() {
        return fromPlaceName;
    }

    public void setFromPlaceName(String fromPlaceName) {
        this.fromPlaceName = fromPlaceName;
    }

    public String getFromSubPlaceName() {
        return fromSubPlaceName;
    }

    public void setFromSubPlaceName(String fromSubPlaceName) {
        this.fromSubPlaceName = fromSubPlaceName;
    }

    public String getToPlaceName() {
        return toPlaceName;
    }

    public void setToPlaceName(String toPlaceName) {
        this.toPlaceName = toPlaceName;
    }

    public String getToSubPlaceName() {
        return toSubPlaceName;
    }

    public void setToSubPlaceName(String toSubPlaceName) {
        this.toSubPlaceName = toSubPlaceName;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public long getDepartDateTimestamp() {
        return departDateTimestamp;
    }

    public void setDepartDateTimestamp(long departDateTimestamp) {
        this.departDateTimestamp = departDateTimestamp;
    }

    public String getFromSubPlaceAddr() {
        return fromSubPlaceAddr;
    }

    public void setFromSubPlaceAddr(String fromSubPlaceAddr) {
        this.fromSubPlaceAddr = fromSubPlaceAddr;
    }

    public String getToSubPlaceAddr() {
        return toSubPlaceAddr;
    }

    public void setToSubPlaceAddr(String toSubPlaceAddr) {
        this.toSubPlaceAddr = toSubPlaceAddr;
    }

    public String getTicketCurrency() {
        return ticketCurrency;
    }

    public void setTicketCurrency(String ticketCurrency) {
        this.ticketCurrency = ticketCurrency;
    }
}
