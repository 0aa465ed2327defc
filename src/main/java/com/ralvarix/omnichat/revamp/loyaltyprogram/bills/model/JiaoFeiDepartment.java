package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

/**
 * Java serialization of this class needs JiaoFeiCheckInfo and SaiheyiCityProvince to be
 * Serializable too, or writing it fails at runtime.
 */
public class JiaoFeiDepartment implements Serializable {

    @a_2
    @c_2(a = "itemId")
    private String itemId;
    @a_2
    @c_2(a = "itemName")
    private String itemName;
    /**
     * The price is kept as a String, so any numeric parsing and its failures fall to the caller.
     */
    @a_2
    @c_2(a = "inPrice")
    private String inPrice;
    @a_2
    @c_2(a = "checkInfo")
    private JiaoFeiCheckInfo checkInfo;
    @a_2
    @c_2(a = "city")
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
