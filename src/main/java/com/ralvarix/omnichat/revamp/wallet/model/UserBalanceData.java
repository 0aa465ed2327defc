/*
 * Reads the data object of a balance response into lists of Balance and Rate plus flag and token
 * strings. Balances are read before rates, and any JSONException stops all later parsing, so a bad
 * balance element also leaves rates, flag and token null.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBalanceData implements Serializable {

    public String flag;
    public String token;
    public ArrayList<Balance> balances;
    public ArrayList<Rate> rates;

    public UserBalanceData(JSONObject response) {
        try {
            if(!response.isNull("balances")){
                JSONArray bArray = response.getJSONArray("balances");
                // An empty balances array leaves the list null rather than empty, the same result
                // as a missing key.
                if(bArray != null && bArray.length()> 0) {
                    balances = new ArrayList<>();
                    for(int i =0; i<bArray.length(); i++) {
                        Balance balance = new Balance(bArray.getJSONObject(i));
                        balances.add(balance);
                    }
                }
            }

            if(!response.isNull("rates")) {
                JSONArray rArray = response.getJSONArray("rates");
                // An empty rates array likewise leaves rates null; elements are converted in array
                // order by the Rate JSON constructor.
                if(rArray != null && rArray.length() > 0) {
                    rates = new ArrayList<>();
                    for(int i=0; i<rArray.length(); i++) {
                        Rate rate = new Rate(rArray.getJSONObject(i));
                        rates.add(rate);
                    }
                }
            }

            if(!response.isNull("flag")){
                flag = response.getString("flag");
            }

            if(!response.isNull("token")){
                token = response.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
