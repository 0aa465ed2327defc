/*
 * Wraps the itemProp list for DepartmentDetail; the list starts null and stays null when the JSON
 * has no itemProp key, so callers should check it before iterating.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemProps {
    @Expose
    @SerializedName("itemProp")
    private List<ItemProp> itemProp = null;

    public List<ItemProp> getItemProp() {
        return itemProp;
    }

    public void setItemProp(List<ItemProp> itemProp) {
        this.itemProp = itemProp;
    }

}
