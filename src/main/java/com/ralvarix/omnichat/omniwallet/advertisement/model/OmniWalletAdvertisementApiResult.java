/*
 * Gson model of the advertisement list response, adding the advertisements array to the ApiResult
 * fields.
 */
package com.ralvarix.omnichat.omniwallet.advertisement.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.util.ArrayList;

public class OmniWalletAdvertisementApiResult extends ApiResult {

    @Expose
    @SerializedName("advertisements")
    private ArrayList<OmniWalletAdvertisement> omniWalletAdvertisementArrayList;

    public ArrayList<OmniWalletAdvertisement> getOmniWalletAdvertisementArrayList() {
        return omniWalletAdvertisementArrayList;
    }

    public void setOmniWalletAdvertisementArrayList(ArrayList<OmniWalletAdvertisement> omniWalletAdvertisementArrayList) {
        this.omniWalletAdvertisementArrayList = omniWalletAdvertisementArrayList;
    }

    /**
     * json 으로 변환
     *
     * @return json string
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * string 을 object 로 변환
     *
     * @param json json string
     * @return object
     */
    public static OmniWalletAdvertisementApiResult fromJson(String json) {
        try {
            return new Gson().fromJson(json, OmniWalletAdvertisementApiResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
