/*
 * Gson-mapped top-up item with an id, a name and a price. Each key is given explicitly even where
 * it equals the field name, so renaming a field does not change the JSON it reads.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.petrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One gas-card top-up item: its id, name and price.
 */
public class GasCard implements Serializable {

    @SerializedName("itemId")
    @Expose
    private String itemId;

    @SerializedName("itemName")
    @Expose
    private String itemName;

    /**
     * A double that reads 0.0 when the key is missing.
     */
    @SerializedName("inPrice")
    @Expose
    private double inPrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getInPrice() {
        return inPrice;
    }

    public void setInPrice(double inPrice) {
        this.inPrice = inPrice;
    }

}
