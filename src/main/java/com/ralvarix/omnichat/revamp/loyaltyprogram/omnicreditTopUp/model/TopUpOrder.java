/*
 * Gson-mapped top-up order that the server returns before a MOLPay payment. It holds the order id,
 * the amount to pay and the bill name, email, mobile and description. Each field pairs a
 * @SerializedName key with a getter and setter. @Expose matters only to a Gson built with
 * excludeFieldsWithoutExposeAnnotation; a plain Gson maps the fields by their keys alone.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A top-up order the server opened before the MOLPay payment: its id, amount and the bill details MOLPay shows.
 */
public class TopUpOrder implements Serializable {

    /**
     * Maps the JSON key order_id. The Java field name can change freely, but changing the
     * annotation breaks parsing.
     */
    @SerializedName("order_id")
    @Expose
    private String orderId;

    /**
     * A missing pay_amount key leaves 0.0, so an absent amount reads the same as zero.
     */
    @SerializedName("pay_amount")
    @Expose
    private double pay_amount;

    @SerializedName("bill_name")
    @Expose
    private String billName;

    @SerializedName("bill_email")
    @Expose
    private String billEmail;

    @SerializedName("bill_mobile")
    @Expose
    private String billMobile;

    @SerializedName("bill_desc")
    @Expose
    private String billDesc;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(double pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getBillName() {
        return billName;
    }

    public void setBillName(String billName) {
        this.billName = billName;
    }

    public String getBillEmail() {
        return billEmail;
    }

    public void setBillEmail(String billEmail) {
        this.billEmail = billEmail;
    }

    public String getBillMobile() {
        return billMobile;
    }

    public void setBillMobile(String billMobile) {
        this.billMobile = billMobile;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

}
