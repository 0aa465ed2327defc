package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.google.gson.f_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.List;

public class SaiheyiDepartmentApiResult  extends ApiResult {

    /**
     * The field name differs from the "departments" string on its annotation. Keep that string
     * when renaming the field.
     */
    @a_2
    @c_2(a = "departments")
    private List<SaiheyiDepartmentItem> item =null;

    public List<SaiheyiDepartmentItem> getItem() {
        return item;
    }

    public void setItem(List<SaiheyiDepartmentItem> item) {
        this.item = item;
    }
    public String toJson() {
        f_2 jsonMapper=new f_2();
        return jsonMapper.a(SaiheyiDepartmentApiResult.this);
    }
    /**
     * Returns null on any exception, and getItem may also be null on success.
     */
    public static SaiheyiDepartmentApiResult fromJson(String str) {
        try{
            f_2 jsonMapper=new f_2();
            return jsonMapper.a(str, SaiheyiDepartmentApiResult.class);
        }
        catch (Exception ex) {

            return null;
        }
    }
}
