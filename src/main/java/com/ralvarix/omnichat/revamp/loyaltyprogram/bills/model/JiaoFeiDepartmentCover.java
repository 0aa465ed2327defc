package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

public class JiaoFeiDepartmentCover extends ApiResult implements Serializable {

    @a_2
    @c_2(a = "departments")
    private ArrayList<JiaoFeiDepartment> departments;

    /**
     * Starts with an empty list so a new instance never returns null here; setDepartments can
     * still store null.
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
