/*
 * Departure station of a train leg, filled by Gson from JSON and storable through Realm because it
 * extends RealmObject. Four fields come from JSON keys, while departureTimeInHour and trainNumber
 * are set by the app. The copy constructor carries all six fields into a fresh instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class DepartureStation extends RealmObject implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("departureTime")
    @Expose
    private String departureTime;
    @SerializedName("departureDate")
    @Expose
    private String departureDate;

    private int departureTimeInHour;
    private String trainNumber;

    public DepartureStation() {
    }

    /**
     * Copies through the getters, so a Realm-managed source is read through its accessors. The
     * result is a plain new instance that Realm does not manage until a caller copies it in. A
     * null argument throws NullPointerException.
     */
    public DepartureStation(DepartureStation departureStation) {
        this.setCode(departureStation.getCode());
        this.setName(departureStation.getName());
        this.setDepartureTime(departureStation.getDepartureTime());
        this.setDepartureDate(departureStation.getDepartureDate());
        this.setDepartureTimeInHour(departureStation.getDepartureTimeInHour());
        this.setTrainNumber(departureStation.getTrainNumber());
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public int getDepartureTimeInHour() {
        return departureTimeInHour;
    }

    public void setDepartureTimeInHour(int departureTimeInHour) {
        this.departureTimeInHour = departureTimeInHour;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

}
