/*
 * Wraps a JSON response that extends ApiResult with a single "phone_bill" object; getPhoneBill
 * returns null when that key is missing, so callers check it before reading notes.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class JiaoFeiPhoneBillCover extends ApiResult implements Serializable {

    @Expose
    @SerializedName("phone_bill")
    private JiaoFeiPhoneBill phoneBill;

    public JiaoFeiPhoneBill getPhoneBill() {
        return phoneBill;
    }

    public void setPhoneBill(JiaoFeiPhoneBill phoneBill) {
        this.phoneBill = phoneBill;
    }

}
