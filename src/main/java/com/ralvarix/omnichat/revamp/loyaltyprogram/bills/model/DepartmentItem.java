/*
 * Models one item in a department list with an id, a name and a price, all kept as strings from
 * JSON, and offers a factory that builds an item locally.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class DepartmentItem implements Serializable {
    @Expose
    @SerializedName("itemId")
    private String itemId;
    @Expose
    @SerializedName("itemName")
    private String itemName;
    /**
     * The price stays a String, so any arithmetic needs the caller to parse it first.
     */
    @Expose
    @SerializedName("inPrice")
    private String inPrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String name) {
        this.itemName = name;
    }

    public String getInPrice() {
        return inPrice;
    }

    public void setInPrice(String inPrice) {
        this.inPrice = inPrice;
    }

    /**
     * Each call gives a new random UUID id, a fixed name and a null price, so separate calls get
     * distinct ids.
     */
    public static DepartmentItem getDepartmentItem(){
        DepartmentItem departmentItem = new DepartmentItem();
        departmentItem.setInPrice(null);
        departmentItem.setItemId(UUID.randomUUID().toString());
        departmentItem.setItemName("abc Hello World");
        return departmentItem;
    }
}
