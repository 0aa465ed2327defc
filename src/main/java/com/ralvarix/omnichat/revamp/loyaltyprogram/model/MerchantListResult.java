/*
 * Wraps a MerchantListCover payload as the data of an API result; Java serialization needs that
 * payload to be Serializable too.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class MerchantListResult extends ApiResult implements Serializable {
    private MerchantListCover data;

    public MerchantListCover getData() {
        return data;
    }

    public void setData(MerchantListCover data) {
        this.data = data;
    }
}
