/*
 * Carries a MerchantCover, a merchant plus its report, as the data of an API result, Serializable
 * as a whole.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class MerchantResult extends ApiResult implements Serializable {
    private MerchantCover data;

    public MerchantCover getData() {
        return data;
    }

    public void setData(MerchantCover data) {
        this.data = data;
    }
}
