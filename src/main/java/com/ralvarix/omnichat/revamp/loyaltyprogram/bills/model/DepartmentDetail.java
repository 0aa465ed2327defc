package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

/**
 * Extends ApiResult but adds no toJson or fromJson of its own.
 */
public class DepartmentDetail extends ApiResult {
    @a_2
    @c_2(a = "itemId")
    private String itemId;
    @a_2
    @c_2(a = "itemProps")
    private ItemProps itemProps;
    @a_2
    @c_2(a = "cid")
    private String cid;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * May be null while unset, and so may its getItemProp() list, so check both.
     */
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
