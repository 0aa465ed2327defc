/*
 * Carries a CardCover as the data of an API result; Java serialization of it requires CardCover to
 * be Serializable as well.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class MemberCardResult extends ApiResult implements Serializable {
    private CardCover data;

    public CardCover getData() {
        return data;
    }

    public void setData(CardCover data) {
        this.data = data;
    }
}
