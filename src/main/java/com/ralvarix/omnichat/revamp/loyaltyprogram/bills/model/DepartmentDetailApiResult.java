package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class DepartmentDetailApiResult extends ApiResult {
    @a_2
    @c_2(a = "department_detail")
    private DepartmentDetail departmentDetail;

    /**
     * May be null until set.
     */
    public DepartmentDetail getDepartmentDetail() {
        return departmentDetail;
    }

    public void setDepartmentDetail(DepartmentDetail departmentDetail) {
        this.departmentDetail = departmentDetail;
    }

    @Override
    public String toJson() {
        return new f_2().a(this);
    }

    /**
     * Returns null on any exception from the parse, so a null result does not say which failure
     * occurred.
     */
    public static DepartmentDetailApiResult fromJson(String jsonStr) {
        try {
            return new f_2().a(jsonStr, DepartmentDetailApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
