/*
 * Holds one place that Gson reads from the placeId and placeName keys. @Expose lets both fields
 * take part when Gson honours that annotation.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bus stop or town: its id and name.
 */
public class BusPlace implements Serializable {
    @Expose
    @SerializedName("placeId")
    private String placeId;
    @Expose
    @SerializedName("placeName")
    private String placeName;

    public String getPlaceId() {
        return placeId;
    }

    public String getPlaceName() {
        return placeName;
    }
}
