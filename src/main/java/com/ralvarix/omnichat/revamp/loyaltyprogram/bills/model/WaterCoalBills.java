package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

public class WaterCoalBills {

    /**
     * The list is null until set, never empty by default.
     */
    @a_2
    @c_2(a = "waterCoalBill")
    private List<WaterCoalBill> waterCoalBill = null;

    public List<WaterCoalBill> getWaterCoalBill() {
        return waterCoalBill;
    }

    public void setWaterCoalBill(List<WaterCoalBill> waterCoalBill) {
        this.waterCoalBill = waterCoalBill;
    }

}
