/*
 * Holds one property of an item: its vid, type, typeDesc, vname and vkey. Four of the getters
 * substitute the text N/A for a missing value, so callers get a non-empty string for those fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemProp {
    @Expose
    @SerializedName("vid")
    private String vid;
    @Expose
    @SerializedName("typeDesc")
    private String typeDesc;
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("vname")
    private String vname;
    @Expose
    @SerializedName("vkey")
    private String vkey;

    /**
     * TextUtils.isEmpty treats both null and zero-length text as empty, so a vid of null comes
     * back as N/A, while "7" comes back unchanged.
     */
    public String getVid() {
        return !TextUtils.isEmpty(vid) ? vid : "N/A";
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTypeDesc() {
        return !TextUtils.isEmpty(typeDesc) ? typeDesc : "N/A";
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getVname() {
        return !TextUtils.isEmpty(vname) ? vname : "N/A";
    }

    public void setVname(String vname) {
        this.vname = vname;
    }


    public String getType() {
        return !TextUtils.isEmpty(type) ? type : "N/A";
    }
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Unlike the other getters, this one returns the raw value, so it can be null.
     */
    public String getVkey() {
        return vkey;
    }

    public void setVkey(String vkey) {
        this.vkey = vkey;
    }
}
