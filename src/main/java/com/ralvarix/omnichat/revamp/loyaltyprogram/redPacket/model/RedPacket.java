/*
 * Gson-mapped description of one packet as returned under red_packet. It carries the uuid,
 * currency, total credit and packet count, how many packets and how much credit have been opened,
 * sender name and image, status, message and type. It also holds the nested MyPacket and a list of
 * History rows. RedPacketDetailFragment.showRedPacket hands an instance to the presenter for
 * display. Getters and setters only store and return values, and no totals are recomputed from
 * histories. Because MyPacket and History are also Serializable, a whole instance can be written
 * with Java serialization when its list is a serializable one such as the ArrayList that Gson
 * creates.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RedPacket implements Serializable {
    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("currency")
    private String currency;
    /**
     * The credit amounts are doubles and the packet counts are ints; for example, JSON with credit
     * 10.0, total_packet 5, total_opened_packet 2 and total_opened_credit 3.5 maps to those same
     * four values, with no check that the opened amounts stay within the totals.
     */
    @Expose
    @SerializedName("credit")
    private double credit;
    @Expose
    @SerializedName("total_packet")
    private int totalPacket;
    @Expose
    @SerializedName("total_opened_packet")
    private int totalOpenedPacket;
    @Expose
    @SerializedName("total_opened_credit")
    private double totalOpenedCredit;
    @Expose
    @SerializedName("sent_by")
    private String sentBy;
    @Expose
    @SerializedName("sender_image")
    private String senderImage;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Null when the JSON has no my_packet object, so callers must check it before reading its
     * fields.
     */
    @Expose
    @SerializedName("my_packet")
    private MyPacket myPacket;
    @Expose
    @SerializedName("histories")
    private List<History> histories = null;

    public RedPacket() {
    }

    public String getSenderImage() {
        return this.senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getCredit() {
        return this.credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getTotalPacket() {
        return this.totalPacket;
    }

    public void setTotalPacket(int totalPacket) {
        this.totalPacket = totalPacket;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotalOpenedPacket() {
        return this.totalOpenedPacket;
    }

    public void setTotalOpenedPacket(int totalOpenedPacket) {
        this.totalOpenedPacket = totalOpenedPacket;
    }

    public double getTotalOpenedCredit() {
        return this.totalOpenedCredit;
    }

    public void setTotalOpenedCredit(double totalOpenedCredit) {
        this.totalOpenedCredit = totalOpenedCredit;
    }

    public String getSentBy() {
        return this.sentBy;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MyPacket getMyPacket() {
        return this.myPacket;
    }

    public void setMyPacket(MyPacket myPacket) {
        this.myPacket = myPacket;
    }

    public List<History> getHistories() {
        return this.histories;
    }

    public void setHistories(List<History> histories) {
        this.histories = histories;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
