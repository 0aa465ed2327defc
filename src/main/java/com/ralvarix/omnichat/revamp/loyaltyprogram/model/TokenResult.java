package com.ralvarix.omnichat.revamp.loyaltyprogram.model;


import java.io.Serializable;

/**
 * A one-time payment token the server issues, and when it expires (milliseconds).
 */
public class TokenResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    private long expired;

    public String getToken() {
        return token;
    }

    public long getExpired() {
        return expired;
    }
}
