/*
 * Reads a response that extends ApiResult with a list of SaiheyiDepartmentItem, and writes it back
 * with a plain Gson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.List;

public class SaiheyiDepartmentApiResult  extends ApiResult {

    /**
     * The Java name item maps to the JSON key "departments"; the list stays null when the key is
     * missing.
     */
    @Expose
    @SerializedName("departments")
    private List<SaiheyiDepartmentItem> item =null;

    public List<SaiheyiDepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<SaiheyiDepartmentItem> item) {
        this.item = item;
    }
    public String toJson() {
        Gson jsonMapper=new Gson();
        return jsonMapper.toJson(SaiheyiDepartmentApiResult.this);
    }
    /**
     * Returns null on any parse failure rather than throwing.
     */
    public static SaiheyiDepartmentApiResult fromJson(String str) {
        try{
            Gson jsonMapper=new Gson();
            return jsonMapper.fromJson(str, SaiheyiDepartmentApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
