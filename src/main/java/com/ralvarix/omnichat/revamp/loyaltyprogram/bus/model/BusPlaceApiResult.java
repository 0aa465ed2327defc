/*
 * Gson target for a reply that lists bus places and one destination, under the busPlaces and
 * busDestination keys, beside the inherited ApiResult fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

public class BusPlaceApiResult extends ApiResult implements Serializable {

    @Expose
    @SerializedName("busPlaces")
    private ArrayList<BusPlace> busPlaces = new ArrayList<>();

    public ArrayList<BusPlace> getBusPlaces() {
        return busPlaces;
    }

    public void setBusPlaces(ArrayList<BusPlace> busPlaces) {
        this.busPlaces = busPlaces;
    }

    public BusPlaces getBusDestination() {
        return busDestination;
    }

    public void setBusDestination(BusPlaces busDestination) {
        this.busDestination = busDestination;
    }

    /**
     * Declared after its accessors, which Gson ignores: it binds this field by the busDestination
     * key wherever it sits.
     */
    @Expose
    @SerializedName("busDestination")
    private BusPlaces busDestination;
}
