/*
 * Gson-mapped favourite payee record. Each field's JSON key is fixed by @SerializedName, and
 * getters and setters expose all four fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A favourite payee: the product it pays (itemId), a name and the account number.
 */
public class Payee implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    /**
     * Links the payee to a product by number. As an int it reads 0 when absent, so an item id of 0
     * is indistinguishable from a missing one.
     */
    @SerializedName("itemId")
    @Expose
    private int itemId;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Kept as a String, so leading zeros in a string account number are kept.
     */
    @SerializedName("accountNo")
    @Expose
    private String accountNo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

}
