package com.ralvarix.omnichat.revamp.loyaltyprogram.paymentAssistant.model;

import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;

import java.util.List;

/**
 * A merchant's payment report: one entry a day, each with its payments, and the merchant (whose
 * currency the amounts are in).
 */
public class PaymentReport {
    private List<ReportCover> reports;
    private Merchant merchant;

    public List<ReportCover> getReports() {
        return reports;
    }

    public Merchant getMerchant() {
        return merchant;
    }
}
