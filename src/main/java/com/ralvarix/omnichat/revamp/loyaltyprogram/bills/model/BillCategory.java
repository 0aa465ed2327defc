/*
 * Holds one bill category as read from JSON by Gson, mapping each snake_case key such as name_en
 * or saiheyi_id onto a field, and implements Serializable so it can go through Java serialization.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillCategory implements Serializable {
    @Expose
    @SerializedName("name_cn")
    private String nameCn;
    @Expose
    @SerializedName("name_en")
    private String nameEn;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * The field keeps the JSON spelling saiheyi_id while its accessors are getSaiheyiId and
     * setSaiheyiId; the SerializedName annotation fixes the key, so renaming the field would not
     * change parsing.
     */
    @Expose
    @SerializedName("saiheyi_id")
    private String saiheyi_id;
    @Expose
    @SerializedName("banner")
    private String banner;
    @Expose
    @SerializedName("name_my")
    private String nameMy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSaiheyiId() {
        return saiheyi_id;
    }

    public void setSaiheyiId(String saiheyi_id) {
        this.saiheyi_id = saiheyi_id;
    }

    /**
     * The names and banner have no setters and no fallback value, so each getter returns null when
     * its key was missing.
     */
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
