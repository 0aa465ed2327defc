package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * A merchant's payment summary (/VacGetTodayPaymentSummary): its figures are in detail.
 */
public class Report implements Serializable {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }
}
