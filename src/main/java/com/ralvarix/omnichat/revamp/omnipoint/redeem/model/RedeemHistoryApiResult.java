/*
 * Gson-mapped result of a redeem history call: the JSON "history" array fills the list, and toJson
 * and fromJson turn the object, inherited ApiResult fields included, into text and back.
 */
package com.ralvarix.omnichat.revamp.omnipoint.redeem.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class RedeemHistoryApiResult extends ApiResult {

    /**
     * Stays null when the response has no "history" key, so an absent list differs from an empty
     * one.
     */
    @SerializedName("history")
    private ArrayList<RedeemHistory> redeemHistoryArrayList;

    public ArrayList<RedeemHistory> getRedeemHistoryArrayList(){
        return redeemHistoryArrayList;
    }

    public void setRedeemHistoryArrayList(ArrayList<RedeemHistory> redeemHistoryArrayList){
        this.redeemHistoryArrayList=redeemHistoryArrayList;
    }

    public RedeemHistoryApiResult(ArrayList<RedeemHistory> redeemHistoryArrayList){
        this.redeemHistoryArrayList = redeemHistoryArrayList;
    }

    public String toJson(){
        return new Gson().toJson(this);
    }

    /**
     * Any parse exception is swallowed here and the method yields null.
     */
    public static RedeemHistoryApiResult fromJson(String json){
        try {
            return new Gson().fromJson(json, RedeemHistoryApiResult.class);
        }catch (Exception ex){

        }
        return null;
    }
}
