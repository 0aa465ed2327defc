package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.ax;
import io.realm.internal.m;
import io.realm.w;

import java.io.Serializable;

/**
 * Trip duration split into days, hours and minutes, plus a total in seconds. Nothing here keeps
 * the parts and the total in step.
 */
public class TravelDuration extends w implements Serializable, ax {

    /**
     * The only field in this class without a_2 or c_2.
     */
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

    @Expose
    @SerializedName("totalInSec")
    private long totalInSec;

    public TravelDuration() {
        // lets a Realm proxy set up its state before any field is touched
        if (this instanceof m) {
            ((m) this).a();
        }
    }

    /**
     * Copy constructor that reads all five fields through realmGet$, so a source that overrides
     * them supplies its own values. A null argument throws NullPointerException. Every copied
     * field is a primitive or an immutable String, so a later change to either object never
     * reaches the other. A field added to this class must also be copied here.
     */
    public TravelDuration(TravelDuration travelDuration) {
        if (this instanceof m) {
            ((m) this).a();
        }
        // Like the default constructor, the copying runs only after the proxy step.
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

    @Override
    public int realmGet$days() {
        return days;
    }

    @Override
    public int realmGet$hours() {
        return hours;
    }

    @Override
    public int realmGet$minutes() {
        return minutes;
    }

    @Override
    public long realmGet$totalInSec() {
        return totalInSec;
    }

    @Override
    public String realmGet$trainNumber() {
        return trainNumber;
    }

    @Override
    public void realmSet$days(int days) {
        this.days = days;
    }

    @Override
    public void realmSet$hours(int hours) {
        this.hours = hours;
    }

    @Override
    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public void realmSet$totalInSec(long totalInSec) {
        this.totalInSec = totalInSec;
    }

    @Override
    public void realmSet$trainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }
}
