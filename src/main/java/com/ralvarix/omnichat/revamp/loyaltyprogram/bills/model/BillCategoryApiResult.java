package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.List;

public class BillCategoryApiResult extends ApiResult {
    @a_2
    @c_2(a = "categories")
    private List<BillCategory> categories;
    /**
     * Unlike categories, this field carries no a_2 or c_2 annotation.
     */
    private String bill_platform;

    public List<BillCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<BillCategory> categories) {
        this.categories = categories;
    }

    public String getBillPlatform(){
        return bill_platform;
    }

    public void setBillPlatform(String bill_platform){
        this.bill_platform = bill_platform;
    }

    @Override
    public String toJson() {
        return new f_2().a(this);
    }

    /**
     * Any exception from the parse is caught and null returned, so callers must check for null
     * rather than catch.
     */
    public static BillCategoryApiResult fromJson(String jsonStr) {
        try {
            return new f_2().a(jsonStr, BillCategoryApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
