package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payment a cashier's merchant received, as the payment assistant lists it: who paid, how much,
 * the day's order count and profits, and when (milliseconds). The time label and bubble are
 * screen state only.
 */
public class MerchantTransactionHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String from;
    private String amount;
    private Merchant merchant;
    @SerializedName("order_count")
    private int orderCount;
    @SerializedName("today_profits")
    private String todayProfits;
    @SerializedName("updated_at")
    private long updatedAt;

    public transient String time;
    public transient Drawable bubbles;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAmount() {
        return amount;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getTodayProfits() {
        return todayProfits;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
