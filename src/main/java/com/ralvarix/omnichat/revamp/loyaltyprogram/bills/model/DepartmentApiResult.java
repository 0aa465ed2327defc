/*
 * Parses a departments response whose departments key holds one Department object, which in turn
 * wraps the item list, and serializes it back with a new Gson.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class DepartmentApiResult extends ApiResult {
    @Expose
    @SerializedName("departments")
    private Department departments;

    public Department getDepartments() {
        return departments;
    }

    public void setDepartments(Department departments) {
        this.departments = departments;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Yields null on malformed input, so a null result can mean the parse failed rather than that
     * the list was empty.
     */
    public static DepartmentApiResult fromJson(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, DepartmentApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
