/*
 * Holds one wallet balance entry with code, title, amount and address, built either from direct
 * values or from one element of the balances array read by UserBalanceData; WalletSelection and
 * the History header row both carry it.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Balance implements Serializable {
    public String code;
    public String title;
    public Double balance;
    public String address;

    public Balance(String code, String title, Double balance, String address) {
        this.code = code;
        this.title = title;
        this.balance = balance;
        this.address = address;
    }

    /**
     * Each key is optional; an absent or JSON-null key leaves its field null, so balance can be
     * null rather than zero.
     */
    public Balance(JSONObject balances) {
        try {

            if (!balances.isNull("code")) {
                this.code = balances.getString("code");
            }
            if (!balances.isNull("title")) {
                this.title = balances.getString("title");
            }
            if (!balances.isNull("balance")) {
                // getDouble throws for a value it cannot read as a number; the catch prints it and
                // address is then left null as well.
                this.balance = balances.getDouble("balance");
            }
            if (!balances.isNull("address")) {
                this.address = balances.getString("address");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
