/*
 * Holds a list of SaiheyiDepartmentItem read from the JSON key "item"; the list stays null when
 * that key is absent, so callers check it before iterating.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaiheyiDepartment {

    @Expose
    @SerializedName("item")
    private List<SaiheyiDepartmentItem> item = null;

    public List<SaiheyiDepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<SaiheyiDepartmentItem> item) {
        this.item = item;
    }

}
