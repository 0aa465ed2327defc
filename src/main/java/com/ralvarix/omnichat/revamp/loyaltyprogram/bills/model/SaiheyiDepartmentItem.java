/*
 * Describes one department item: three exposed string fields read from JSON, plus city and
 * province objects, and a factory that builds a sample item.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class SaiheyiDepartmentItem implements Serializable {

    @Expose
    @SerializedName("itemId")
    private String itemId ;
    @Expose
    @SerializedName("itemName")
    private String itemName ;
    @Expose
    @SerializedName("inPrice")
    private String inPrice ;

    private SaiheyiCityProvince city;
    private SaiheyiCityProvince province;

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

    public SaiheyiCityProvince getCity() {
        return city;
    }

    public void setCity(SaiheyiCityProvince city) {
        this.city = city;
    }

    public SaiheyiCityProvince getProvince() {
        return province;
    }

    public void setProvince(SaiheyiCityProvince province) {
        this.province = province;
    }
    // Builds a sample item with a random id and no price
    public static SaiheyiDepartmentItem getDepartmentItem() {
        // Each call creates a new instance with the fixed name and its own generated id; city and
        // province stay null.
        SaiheyiDepartmentItem item=new SaiheyiDepartmentItem();
        item.setInPrice(null);
        item.setItemId(UUID.randomUUID().toString());
        item.setItemName("abc Hello World");
        return item;
    }
}
