/*
 * Holds a list of WaterCoalBill read from the JSON key "waterCoalBill"; the list is null when the
 * key is missing.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaterCoalBills {

    @Expose
    @SerializedName("waterCoalBill")
    private List<WaterCoalBill> waterCoalBill = null;

    public List<WaterCoalBill> getWaterCoalBill() {
        return waterCoalBill;
    }

    public void setWaterCoalBill(List<WaterCoalBill> waterCoalBill) {
        this.waterCoalBill = waterCoalBill;
    }

}
