package com.ralvarix.omnichat.revamp.loyaltyprogram.model;


import java.io.Serializable;

/**
 * A member card: the merchant it belongs to, its holder and the points earned with it.
 */
public class Card implements Serializable {
    private static final long serialVersionUID = 1L;

    private String card_token;
    private Member member;
    private Merchant merchant;
    private long point_earned;

    public String getCard_token() {
        return card_token;
    }

    public Member getMember() {
        return member;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public long getPoint_earned() {
        return point_earned;
    }
}
