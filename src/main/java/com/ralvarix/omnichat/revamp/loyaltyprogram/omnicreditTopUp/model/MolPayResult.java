/*
 * Gson model of a payment-result message, with one field per JSON key named in @SerializedName.
 * The class only carries the values. It does no checking of the status, the checksum or the
 * amounts. @Expose matters only if the Gson instance that reads it excludes fields without that
 * annotation.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MolPayResult implements Serializable {

    /**
     * The status code is kept as a string, so any comparison against expected codes must be a
     * string comparison.
     */
    @Expose
    @SerializedName("status_code")
    private String statusCode;
    @Expose
    @SerializedName("amount")
    private String amount;
    /**
     * The checksum is stored exactly as received; nothing here verifies it against the other
     * fields.
     */
    @Expose
    @SerializedName("chksum")
    private String chksum;
    /**
     * This field is an int, so a missing key becomes 0, and a non-integer JSON value makes Gson
     * throw while parsing.
     */
    @Expose
    @SerializedName("pInstruction")
    private int pInstruction;
    @Expose
    @SerializedName("msgType")
    private String msgType;
    /**
     * This is also an int: the value must fit in 32 bits and be a whole number, otherwise parsing
     * the whole message fails.
     */
    @Expose
    @SerializedName("paydate")
    private int paydate;
    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("err_desc")
    private String errDesc;
    @Expose
    @SerializedName("channel")
    private String channel;
    @Expose
    @SerializedName("app_code")
    private String appCode;
    @Expose
    @SerializedName("txn_ID")
    private String txnID;
    /**
     * Two separate error fields are kept, err_desc and error_message, and either one may be null
     * independently of the other.
     */
    @Expose
    @SerializedName("error_message")
    private String errorMessage;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getChksum() {
        return chksum;
    }

    public void setChksum(String chksum) {
        this.chksum = chksum;
    }

    /**
     * The getter is named getpInstruction, with a lowercase p after "get", which follows the field
     * name.
     */
    public int getpInstruction() {
        return pInstruction;
    }

    public void setpInstruction(int pInstruction) {
        this.pInstruction = pInstruction;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getPaydate() {
        return paydate;
    }

    public void setPaydate(int paydate) {
        this.paydate = paydate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getTxnID() {
        return txnID;
    }

    public void setTxnID(String txnID) {
        this.txnID = txnID;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
