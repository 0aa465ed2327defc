package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import android.text.TextUtils;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

public class ItemProp {
    @a_2
    @c_2(a = "vid")
    private String vid;
    @a_2
    @c_2(a = "typeDesc")
    private String typeDesc;
    @a_2
    @c_2(a = "type")
    private String type;

    @a_2
    @c_2(a = "vname")
    private String vname;
    @a_2
    @c_2(a = "vkey")
    private String vkey;

    /**
     * Null or empty values read as "N/A", but TextUtils.isEmpty does not count a string of spaces
     * as empty.
     */
    public String getVid() {
        return !TextUtils.isEmpty(vid) ? vid : "N/A";
    }

    /**
     * Setting null or "" makes getVid return "N/A".
     */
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
     * Unlike the other getters, returns vkey unchanged, so it can be null.
     */
    public String getVkey() {
        return vkey;
    }

    public void setVkey(String vkey) {
        this.vkey = vkey;
    }
}
