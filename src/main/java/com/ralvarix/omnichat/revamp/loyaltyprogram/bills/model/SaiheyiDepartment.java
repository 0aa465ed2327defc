package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

public class SaiheyiDepartment {

    /**
     * Null, not an empty list, until set; check before iterating.
     */
    @a_2
    @c_2(a = "item")
    private List<SaiheyiDepartmentItem> item = null;

    public List<SaiheyiDepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<SaiheyiDepartmentItem> item) {
        this.item = item;
    }

}
