/*
 * Wraps the seat data under a JSON "data" key, so parsing goes through this cover and callers
 * reach the seats with getData.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The seats of a trip, in data.
 */
public class BusSeatsDataCover implements Serializable {
    @Expose
    @SerializedName("data")
    private BusSeatsData data;

    public BusSeatsData getData() {
        return data;
    }
}
