/*
 * Gson fills two city lists from the cities and hotCities keys; each getter and setter hands over
 * the list reference itself, with no copy.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The train cities: every city, and the hot ones shown first.
 */
public class Train implements Serializable {

    @SerializedName("cities")
    @Expose
    private List<City> cities;

    @SerializedName("hotCities")
    @Expose
    private List<City> hotCities;

    /**
     * Null when the reply lacks the cities key; a caller's edits to the returned list change this
     * object.
     */
    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getHotCities() {
        return hotCities;
    }

    public void setHotCities(List<City> hotCities) {
        this.hotCities = hotCities;
    }

}
