/*
 * Wraps the list found under the JSON key item; inside DepartmentApiResult it is a single object,
 * not an array.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Department {
    @Expose
    @SerializedName("item")
    private List<DepartmentItem> item;

    public List<DepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<DepartmentItem> item) {
        this.item = item;
    }
}
