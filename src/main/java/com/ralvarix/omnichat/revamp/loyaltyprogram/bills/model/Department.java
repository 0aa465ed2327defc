package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

public class Department {
    @a_2
    @c_2(a = "item")
    private List<DepartmentItem> item;

    /**
     * Returns null, not an empty list, while item has never been set.
     */
    public List<DepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<DepartmentItem> item) {
        this.item = item;
    }
}
