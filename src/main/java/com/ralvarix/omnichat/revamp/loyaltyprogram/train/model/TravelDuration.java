/*
 * Stores a train's travel duration as days, hours, minutes and a total in seconds, mapped to JSON
 * keys for Gson and storable by Realm. Accessors forward through realmGet$ and realmSet$ as in the
 * schedule model, and a copy constructor clones all five fields from another instance.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class TravelDuration extends RealmObject implements Serializable {

    private String trainNumber;

    @Expose
    @SerializedName("days")
    private int days;

    @Expose
    @SerializedName("minutes")
    private int minutes;

    @Expose
    @SerializedName("hours")
    private int hours;

    /**
     * A long, read from its own key and not derived from days, hours and minutes.
     */
    @Expose
    @SerializedName("totalInSec")
    private long totalInSec;

    public TravelDuration() {
    }

    /**
     * Copies each field by reading the source's realmGet$ methods and writing through this
     * object's setters. A null source throws NullPointerException. The result is a new, unmanaged
     * object with no link to the source.
     */
    public TravelDuration(TravelDuration travelDuration) {
        this.setDays(travelDuration.realmGet$days());
        this.setMinutes(travelDuration.realmGet$minutes());
        this.setTrainNumber(travelDuration.realmGet$trainNumber());
        this.setHours(travelDuration.realmGet$hours());
        this.setTotalInSec(travelDuration.realmGet$totalInSec());
    }

    public String getTrainNumber() {
        return realmGet$trainNumber();
    }

    public void setTrainNumber(String trainNumber) {
        realmSet$trainNumber(trainNumber);
    }

    public int getDays() {
        return realmGet$days();
    }

    public void setDays(int days) {
        realmSet$days(days);
    }

    public int getMinutes() {
        return realmGet$minutes();
    }

    public void setMinutes(int minutes) {
        realmSet$minutes(minutes);
    }

    public int getHours() {
        return realmGet$hours();
    }

    public void setHours(int hours) {
        realmSet$hours(hours);
    }

    public long getTotalInSec() {
        return realmGet$totalInSec();
    }
    public void setTotalInSec(long totalInSec) {
        realmSet$totalInSec(totalInSec);
    }

    /**
     * Each accessor returns or assigns its field directly, with no validation or defaults.
     */
    public int realmGet$days() {
        return days;
    }

    public int realmGet$hours() {
        return hours;
    }

    public int realmGet$minutes() {
        return minutes;
    }

    public long realmGet$totalInSec() {
        return totalInSec;
    }

    public String realmGet$trainNumber() {
        return trainNumber;
    }

    public void realmSet$days(int days) {
        this.days = days;
    }

    public void realmSet$hours(int hours) {
        this.hours = hours;
    }

    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }

    public void realmSet$totalInSec(long totalInSec) {
        this.totalInSec = totalInSec;
    }

    public void realmSet$trainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }
}
