/*
 * Groups one merchant with its report as a single Serializable payload; both references are null
 * until set, so readers should check them before use.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

public class MerchantCover implements Serializable {

    private Merchant merchant;
    private Report report;

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }
}
