/*
 * Serializable holder that pairs one report detail with either a list of merchant transaction
 * histories or a single one, plus an int view type that defaults to 0; it has no logic beyond
 * getters and setters.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model;

import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantTransactionHistory;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportCover implements Serializable {
    private ReportDetail detail;
    /**
     * Starts as an empty list rather than null, so getTransactions returns a usable list until
     * setTransactions replaces it, possibly with null.
     */
    private ArrayList<MerchantTransactionHistory> transactions = new ArrayList<>();
    private MerchantTransactionHistory transaction;
    private int viewType = 0;

    public ReportDetail getDetail() {
        return detail;
    }

    public void setDetail(ReportDetail detail) {
        this.detail = detail;
    }

    public ArrayList<MerchantTransactionHistory> getTransactions() {
        return transactions;
    }

    public void setTransactions(ArrayList<MerchantTransactionHistory> transactions) {
        this.transactions = transactions;
    }

    public MerchantTransactionHistory getTransaction() {
        return transaction;
    }

    public void setTransaction(MerchantTransactionHistory transaction) {
        this.transaction = transaction;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
