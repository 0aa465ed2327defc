/*
 * Describes one credit transaction: an earn or an expense coded by an int type, with amount,
 * timestamp and company. A balance-only form is also possible; in the other form the balance is
 * left at -1. Single items and whole lists convert to and from JSON with a default Gson, which
 * uses a TypeToken so list elements come back as OmniCreditTransaction objects.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class OmniCreditTransaction {
    private String id;
    private String title;
    private float amount;
    private long timestamp;
    private String company_name;
    /**
     * -1 marks a transaction built by the first constructor; only the balance constructor sets a
     * real value.
     */
    private double balance = -1;
    private int type;

    public OmniCreditTransaction(String id, String title, int amount, long timestamp, int type) {
        this.id = id;
        this.title = title;
        // The int amount widens to float, so values above 16,777,216 may not be stored exactly.
        this.amount = amount;
        this.timestamp = timestamp;
        this.type = type;
    }

    public OmniCreditTransaction(double balance) {
        this.balance = balance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Date getDate() {
        // The timestamp is taken as milliseconds since the epoch, as Date expects.
        return new Date(timestamp);
    }

    public String getDateInString() {
        return LocalizedDateUtils.formatLocalized(new Date(timestamp), LocalizedDateUtils.dateFormats[10]);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompanyName() {
        return company_name;
    }

    public void setCompanyName(String company_name) {
        this.company_name = company_name;
    }

    public TransactionType getTransactionType() {
        return TransactionType.getTransactionType(type);
    }

    public boolean isEarnTransaction() {
        return (getTransactionType() == TransactionType.EARN);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static OmniCreditTransaction fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, OmniCreditTransaction.class);
    }

    public String serialiseList(ArrayList<OmniCreditTransaction> list) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic list type that erasure would
        // otherwise drop.
        Type type = new TypeToken<ArrayList<OmniCreditTransaction>>() {
        }.getType();
        return gson.toJson(list, type);
    }

    public static ArrayList<OmniCreditTransaction> deserialiseList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<OmniCreditTransaction>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public enum TransactionType {
        EARN(1),
        EXPENSE(2);
        private final int value;

        TransactionType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        public static TransactionType getTransactionType(int value) {
            if (value == EARN.getValue())
                return EARN;
            if (value == EXPENSE.getValue())
                return EXPENSE;
            // Any code other than 1 or 2 also maps to EXPENSE; for example, type 0 or 3 gives
            // EXPENSE, so isEarnTransaction is true only for type 1.
            return EXPENSE;
        }
    }

    public double getBalance() {
        return balance;
    }
}
