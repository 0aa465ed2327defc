/*
 * Response wrapper that adds a single red_packet object to the fields inherited from ApiResult;
 * getRedPacket returns null when the JSON lacks that key.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class RedPacketApiResult extends ApiResult implements Serializable {
    @Expose
    @SerializedName("red_packet")
    private RedPacket redPacket;

    public RedPacketApiResult() {
    }

    public RedPacket getRedPacket() {
        return this.redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }
}
