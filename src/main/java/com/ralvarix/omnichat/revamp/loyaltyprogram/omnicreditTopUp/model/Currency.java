/*
 * Currency entry with a code, a title and a credit balance, all kept as strings. It can be filled
 * by Gson through the serialized names or built by hand from an org.json object.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.omnicreditTopUp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

import java.io.Serializable;

public class Currency implements Serializable {

    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("credit_balance")
    private String creditBalance;

    /**
     * Each key is read in its own try block, so a missing or bad key leaves only that field null
     * and the others are still set. For example, {"code":"MYR"} gives code "MYR" with title and
     * creditBalance null.
     */
    public Currency(JSONObject jsonObject) {
        try {
            setCode(jsonObject.getString("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setTitle(jsonObject.getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setCreditBalance(jsonObject.getString("credit_balance"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreditBalance() {
        return creditBalance;
    }

    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }

    @Override
    public String toString() {
        return title;
    }
}
