package com.ralvarix.omnichat.revamp.loyaltyprogram.model;


import java.io.Serializable;

/**
 * The payload of a customer's pay-a-merchant QR code: the merchant's id.
 */
public class OmniCreditByCust implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
