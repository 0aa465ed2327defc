/*
 * Pairs the common API result with a CardListCover payload under data; being Serializable, it
 * needs that payload to be Serializable too.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class MemberCardListResult extends ApiResult implements Serializable {
    private CardListCover data;

    public CardListCover getData() {
        return data;
    }

    public void setData(CardListCover card) {
        this.data = card;
    }
}
