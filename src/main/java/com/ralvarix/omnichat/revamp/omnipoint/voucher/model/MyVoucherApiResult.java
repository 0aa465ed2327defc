/*
 * Holds the vouchers parsed from a voucher-history response, where the JSON array under "history"
 * fills the list, next to whatever ApiResult itself maps.
 */
package com.ralvarix.omnichat.revamp.omnipoint.voucher.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class MyVoucherApiResult extends ApiResult {

    @SerializedName("history")
    private ArrayList<MyVoucher> myVoucherArrayList;

    /**
     * Constructor method for MyVoucherApiResult class.
     *
     * @param myVoucherArrayList : myVoucherArrayList list.
     */
    public MyVoucherApiResult(ArrayList<MyVoucher> myVoucherArrayList) {
        this.myVoucherArrayList = myVoucherArrayList;
    }

    /**
     * Get Voucher list.
     */
    public ArrayList<MyVoucher> getMyVoucherArrayList() {
        return myVoucherArrayList;
    }

    /**
     * Set Voucher list.
     */
    public void setMyVoucherArrayList(ArrayList<MyVoucher> myVoucherArrayList) {
        this.myVoucherArrayList = myVoucherArrayList;
    }

    /**
     * json To POJO .
     *
     * @param json : json.
     */
    public static MyVoucherApiResult fromJson(String json) {
        try {
            // Any parse failure, such as malformed JSON, is caught and turned into null, so
            // callers must check for null; the presenter treats null as a finished refresh with no
            // list update.
            return new Gson().fromJson(json, MyVoucherApiResult.class);
        } catch (Exception e) {
            return null;
        }
    }
}
