package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable too; all six are Strings. Only id and
 * saiheyi_id have setters here.
 */
public class BillCategory implements Serializable {
    @a_2
    @c_2(a = "name_cn")
    private String nameCn;
    @a_2
    @c_2(a = "name_en")
    private String nameEn;
    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "saiheyi_id")
    private String saiheyi_id;
    @a_2
    @c_2(a = "banner")
    private String banner;
    @a_2
    @c_2(a = "name_my")
    private String nameMy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter name drops the underscore that the field saiheyi_id keeps.
     */
    public String getSaiheyiId() {
        return saiheyi_id;
    }

    public void setSaiheyiId(String saiheyi_id) {
        this.saiheyi_id = saiheyi_id;
    }

    public String getNameCn() {
        return nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameMy() {
        return nameMy;
    }

    public String getBanner() {
        return banner;
    }
}
