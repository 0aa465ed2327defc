package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The trips of a route on a day; status is false when there are none.
 */
public class BusTrips implements Serializable {
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("busTrip")
    private ArrayList<BusTrip> busTrip;

    public boolean isStatus() {
        return status;
    }

    public ArrayList<BusTrip> getBusTrip() {
        return busTrip;
    }
}
