package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the city picker: a city, or the row of recently picked cities.
 */
public class CityExtension implements Serializable {

    @SerializedName("city")
    @Expose
    private City city;

    @SerializedName("historyCities")
    @Expose
    private List<City> historyCities;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public List<City> getHistoryCities() {
        return historyCities;
    }

    public void setHistoryCities(List<City> historyCities) {
        this.historyCities = historyCities;
    }

}
