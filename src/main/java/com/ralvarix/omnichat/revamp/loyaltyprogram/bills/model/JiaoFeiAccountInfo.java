/*
 * Holds account information read from JSON. Its keys are capitalized, such as Code, Yearmonth and
 * OrderID, unlike the snake_case keys of the sibling models, so each SerializedName must match
 * that exact case.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JiaoFeiAccountInfo implements Serializable {
    @Expose
    @SerializedName("Code")
    private String code;
    @Expose
    @SerializedName("Yearmonth")
    private String yearmonth;
    @Expose
    @SerializedName("Username")
    private String username;
    /**
     * Bills is a plain String, not a number or a list, so the value arrives as text for the caller
     * to interpret.
     */
    @Expose
    @SerializedName("Bills")
    private String bills;
    @Expose
    @SerializedName("OrderID")
    private String orderID;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getYearmonth() {
        return yearmonth;
    }

    public void setYearmonth(String yearmonth) {
        this.yearmonth = yearmonth;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBills() {
        return bills;
    }

    public void setBills(String bills) {
        this.bills = bills;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
