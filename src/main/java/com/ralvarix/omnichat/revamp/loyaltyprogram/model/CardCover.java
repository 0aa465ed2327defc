package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;

/**
 * The data of /VacGetMemberCardDetail: one card.
 */
public class CardCover implements Serializable {
    private Card card;

    public Card getCard() {
        return card;
    }
}
