/*
 * Wraps a MemberCover payload as the data of an API result, serializable only if MemberCover is
 * too.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class MemberResult extends ApiResult implements Serializable {
    private MemberCover data;

    public MemberCover getData() {
        return data;
    }

    public void setData(MemberCover data) {
        this.data = data;
    }
}
