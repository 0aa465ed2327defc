/*
 * Wraps the category list response on top of ApiResult and converts the whole object to and from
 * JSON with a fresh default Gson on each call.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.List;

public class BillCategoryApiResult extends ApiResult {
    @Expose
    @SerializedName("categories")
    private List<BillCategory> categories;
    /**
     * Even without annotations this field maps to the key bill_platform, because a plain new
     * Gson() does not require Expose and uses the field name.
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

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Any parse error yields null instead of an exception, so callers must null-check.
     */
    public static BillCategoryApiResult fromJson(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, BillCategoryApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
