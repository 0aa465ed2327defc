package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * The receipt of a payment to a merchant (/VacMakePayment): its reference, payer and payee, the
 * amount in the merchant's currency and the credits it took.
 */
public class PaymentInfo implements Serializable {
    private String reference;
    private String from;
    private String to;
    private String currency;
    private double amount;
    private double credit;

    public String getReference() {
        return reference;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public double getCredit() {
        return credit;
    }
}
