/*
 * Models one row of the transaction history list. The JSON constructor fills the transaction
 * fields from an entry that HistoryData passes in, keeping amounts, charges and balances as
 * strings; the second constructor makes a header row that sets only isHeader and currentBalance
 * and leaves every transaction field null.
 */
package com.ralvarix.omnichat.revamp.wallet.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class History implements Serializable {
    public String date;
    public String type;
    public String wallet;
    public String amount;
    public String debit;
    public String credit;
    public String charge;
    public String balance;
    public String description;

    /**
     * Rows parsed from JSON keep isHeader false and currentBalance null; only the header
     * constructor changes them.
     */
    public boolean isHeader = false;
    public Balance currentBalance = null;

    /**
     * Keys are read in the order below and each is optional; if one read throws, the exception is
     * printed and every field after it stays null.
     */
    public History(JSONObject o) {
        try {
            if (!o.isNull("date")) {
                this.date = o.getString("date");
            }
            if (!o.isNull("type")) {
                this.type = o.getString("type");
            }
            if (!o.isNull("wallet")) {
                this.wallet = o.getString("wallet");
            }
            if (!o.isNull("amount")) {
                this.amount = o.getString("amount");
            }
            if (!o.isNull("credit")) {
                this.credit = o.getString("credit");
            }
            if (!o.isNull("debit")) {
                this.debit = o.getString("debit");
            }
            if (!o.isNull("charge")) {
                this.charge = o.getString("charge");
            }
            if (!o.isNull("balance")) {
                this.balance = o.getString("balance");
            }
            if (!o.isNull("description")) {
                this.description = o.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for a header row, for example isHeader true with the balance to show above the
     * transactions.
     */
    public History(boolean isHeader, Balance currentBalance) {
        this.isHeader = isHeader;
        this.currentBalance = currentBalance;
    }
}
