/*
 * Describes one department entry in detail: its itemId, its cid and an itemProps object that holds
 * the ItemProp list. Gson fills it from the department_detail key of DepartmentDetailApiResult.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

public class DepartmentDetail extends ApiResult {
    @Expose
    @SerializedName("itemId")
    private String itemId;
    /**
     * Null when the JSON omits itemProps, so check it before calling getItemProp.
     */
    @Expose
    @SerializedName("itemProps")
    private ItemProps itemProps;
    @Expose
    @SerializedName("cid")
    private String cid;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public ItemProps getItemProps() {
        return itemProps;
    }

    public void setItemProps(ItemProps itemProps) {
        this.itemProps = itemProps;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
