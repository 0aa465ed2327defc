/*
 * Reads the department detail response, which nests a DepartmentDetail under department_detail,
 * and converts it to and from JSON with a fresh Gson on each call.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class DepartmentDetailApiResult extends ApiResult {
    @Expose
    @SerializedName("department_detail")
    private DepartmentDetail departmentDetail;

    public DepartmentDetail getDepartmentDetail() {
        return departmentDetail;
    }

    public void setDepartmentDetail(DepartmentDetail departmentDetail) {
        this.departmentDetail = departmentDetail;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Every exception from Gson is caught and turned into null, so a caller cannot tell a syntax
     * error from a type mismatch.
     */
    public static DepartmentDetailApiResult fromJson(String jsonStr) {
        try {
            return new Gson().fromJson(jsonStr, DepartmentDetailApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
