package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class DepartmentApiResult extends ApiResult {
    @a_2
    @c_2(a = "departments")
    private Department departments;

    /**
     * May be null until set, so check it before calling getItem.
     */
    public Department getDepartments() {
        return departments;
    }

    public void setDepartments(Department departments) {
        this.departments = departments;
    }

    @Override
    public String toJson() {
        return new f_2().a(this);
    }

    /**
     * Any parse exception yields null rather than propagating, so callers must null-check.
     */
    public static DepartmentApiResult fromJson(String jsonStr) {
        try {
            return new f_2().a(jsonStr, DepartmentApiResult.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
