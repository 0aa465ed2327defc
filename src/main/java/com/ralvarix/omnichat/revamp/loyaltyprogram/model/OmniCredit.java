/*
 * Holds a merchant's charge QR payload. It is filled through setters when a code is built and read
 * back through getters. companyLogoUrl has no setter here, so only deserialization can give it a
 * value.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;


import java.io.Serializable;

/**
 * The payload of a merchant's charge QR code: the transaction, merchant, amount and currency.
 */
public class OmniCredit implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transactionId;
    private long merchantId;
    private String companyName;
    private String companyLogoUrl;
    /**
     * Held as a float, which keeps only about seven significant digits: 1000000.01 is stored as
     * 1000000.0.
     */
    private float omniCredit;
    private String currency;

    public String getTransactionId() {
        return transactionId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public float getOmniCredit() {
        return omniCredit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOmniCredit(float omniCredit) {
        this.omniCredit = omniCredit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
