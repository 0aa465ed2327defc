package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * The reply of a merchant's credit top-up to a user: the request's reference.
 */
public class TopUpRequest implements Serializable {
    private String reference;

    public String getReference() {
        return reference;
    }
}
