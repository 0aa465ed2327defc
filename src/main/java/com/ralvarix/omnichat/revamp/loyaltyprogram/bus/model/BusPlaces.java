package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The destinations reachable from an origin; status is false when there are none.
 */
public class BusPlaces implements Serializable {
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("busPlace")
    private ArrayList<BusPlace> busPlace;

    public boolean isStatus() {
        return status;
    }

    public ArrayList<BusPlace> getBusPlace() {
        return busPlace;
    }
}
