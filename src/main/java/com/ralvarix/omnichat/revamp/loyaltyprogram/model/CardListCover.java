package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data of /VacListMemberCards: the member's cards.
 */
public class CardListCover implements Serializable {
    private ArrayList<Card> cards;

    public ArrayList<Card> getCards() {
        return cards;
    }
}
