/*
 * Holds one department entry as Gson reads it from a JSON object, pairing plain string fields with
 * two nested objects. The @SerializedName values fix the JSON keys, so renaming a Java field
 * leaves the wire format unchanged, and JiaoFeiDepartmentCover carries a list of these.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JiaoFeiDepartment implements Serializable {

    @Expose
    @SerializedName("itemId")
    private String itemId;
    @Expose
    @SerializedName("itemName")
    private String itemName;
    /**
     * Kept as a String, so nothing here parses or checks it as a number; callers convert it
     * themselves.
     */
    @Expose
    @SerializedName("inPrice")
    private String inPrice;
    @Expose
    @SerializedName("checkInfo")
    private JiaoFeiCheckInfo checkInfo;
    @Expose
    @SerializedName("city")
    private SaiheyiCityProvince city;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getInPrice() {
        return inPrice;
    }

    public void setInPrice(String inPrice) {
        this.inPrice = inPrice;
    }

    public JiaoFeiCheckInfo getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(JiaoFeiCheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public SaiheyiCityProvince getCity() {
        return city;
    }

    public void setCity(SaiheyiCityProvince city) {
        this.city = city;
    }

}
