package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The bill a bill payment paid: its id and the name of the item paid for.
 */
public class BillPaymentInfo implements Serializable {
    @Expose
    @SerializedName("bill_id")
    private String billId;
    @Expose
    @SerializedName("item_name")
    private String itemName;

    public String getBillId() {
        return billId;
    }

    public String getItemName() {
        return itemName;
    }
}
