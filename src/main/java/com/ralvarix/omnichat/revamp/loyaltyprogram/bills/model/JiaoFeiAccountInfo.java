package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * Serializable with String fields only; Yearmonth, Bills and OrderID are kept as text and are not
 * parsed here.
 */
public class JiaoFeiAccountInfo implements Serializable {
    @a_2
    @c_2(a = "Code")
    private String code;
    @a_2
    @c_2(a = "Yearmonth")
    private String yearmonth;
    @a_2
    @c_2(a = "Username")
    private String username;
    @a_2
    @c_2(a = "Bills")
    private String bills;
    @a_2
    @c_2(a = "OrderID")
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
