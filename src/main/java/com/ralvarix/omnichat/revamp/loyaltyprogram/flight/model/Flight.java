package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The flight cities: the bundled list (raw flight_all_cities) and the city list reply.
 */
public class Flight {
    @Expose
    @SerializedName("cities")
    private List<FlightCity> cities;

    public List<FlightCity> getCities() {
        return cities;
    }

    public void setCities(List<FlightCity> cities) {
        this.cities = cities;
    }
}
