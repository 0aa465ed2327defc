/*
 * Pairs a merchant with its credit currency code and rate. Nothing here sets the fields, so rate
 * stays 0.0 until a deserializer fills it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;


import java.io.Serializable;

/**
 * A merchant's credit currency and its exchange rate.
 */
public class MerchantCurrency implements Serializable {
    private static final long serialVersionUID = 1L;

    private String currency;
    private double rate;
    private Merchant merchant;

    public String getCurrency() {
        return currency;
    }

    public double getRate() {
        return rate;
    }

    public Merchant getMerchant() {
        return merchant;
    }
}
