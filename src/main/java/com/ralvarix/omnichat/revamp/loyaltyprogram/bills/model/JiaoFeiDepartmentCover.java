/*
 * Wraps a JSON response that extends ApiResult with a "departments" array of JiaoFeiDepartment
 * entries.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

public class JiaoFeiDepartmentCover extends ApiResult implements Serializable {

    @Expose
    @SerializedName("departments")
    private ArrayList<JiaoFeiDepartment> departments;

    /**
     * Gson calls this no-argument constructor, so when the key is missing getDepartments returns
     * an empty list instead of null.
     */
    public JiaoFeiDepartmentCover() {
        departments = new ArrayList<JiaoFeiDepartment>();
    }

    public ArrayList<JiaoFeiDepartment> getDepartments() {
        return departments;
    }

    public void setDepartments(ArrayList<JiaoFeiDepartment> departments) {
        this.departments = departments;
    }
}
