/*
 * Pairs a currency code with its rate, kept as a string, built either directly or from one element
 * of the rates array read by UserBalanceData.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Rate implements Serializable {
    public String code;
    public String rate;

    public Rate(String code, String rate) {
        this.code = code;
        this.rate = rate;
    }

    /**
     * Absent or JSON-null keys leave the matching field null.
     */
    public Rate(JSONObject rates) {
        try {

            if (!rates.isNull("code")) {
                this.code = rates.getString("code");
            }
            if (!rates.isNull("rate")) {
                this.rate = rates.getString("rate");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
