/*
 * Gson-mapped stop on a train route: station code and name, arrival and departure times, and stay
 * duration, all kept as strings. Nothing here parses or checks a value, so each format is whatever
 * the response sends.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a train: station, arrival, departure and stay.
 */
public class PassStation implements Serializable {

    @SerializedName("stationCode")
    @Expose
    private String stationCode;

    @SerializedName("stationName")
    @Expose
    private String stationName;

    /**
     * Times are text rather than time types, so comparing or sorting them needs parsing by the
     * caller.
     */
    @SerializedName("arrivalTime")
    @Expose
    private String arrivalTime;

    @SerializedName("departureTime")
    @Expose
    private String departureTime;

    /**
     * Stay duration is text too, so any arithmetic on it needs parsing first.
     */
    @SerializedName("stayDuration")
    @Expose
    private String stayDuration;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getStayDuration() {
        return stayDuration;
    }

    public void setStayDuration(String stayDuration) {
        this.stayDuration = stayDuration;
    }

}
