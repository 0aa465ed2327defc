package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class JiaoFeiPhoneBillCover extends ApiResult implements Serializable {

    /**
     * Null until set, so check it before calling getNotesArray.
     */
    @a_2
    @c_2(a = "phone_bill")
    private JiaoFeiPhoneBill phoneBill;

    public JiaoFeiPhoneBill getPhoneBill() {
        return phoneBill;
    }

    public void setPhoneBill(JiaoFeiPhoneBill phoneBill) {
        this.phoneBill = phoneBill;
    }

}
