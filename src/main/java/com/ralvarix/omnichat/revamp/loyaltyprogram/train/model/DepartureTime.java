/*
 * Holds five independent boolean flags that Gson fills from the JSON keys named in each
 * SerializedName. Nothing in this class links any to the four time-of-day flags, so setting one
 * never clears another.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The time-of-day choices of a train filter: any, or any mix of midnight, morning, afternoon and night.
 */
public class DepartureTime implements Serializable {

    /**
     * A key missing from the JSON leaves its flag at the Java default false, so an empty object
     * reads as nothing chosen rather than as any.
     */
    @SerializedName("any")
    @Expose
    private boolean any;

    @SerializedName("midnight")
    @Expose
    private boolean midnight;

    @SerializedName("morning")
    @Expose
    private boolean morning;

    @SerializedName("afternoon")
    @Expose
    private boolean afternoon;

    @SerializedName("night")
    @Expose
    private boolean night;

    public boolean isAny() {
        return any;
    }

    public void setAny(boolean any) {
        this.any = any;
    }

    public boolean isMidnight() {
        return midnight;
    }

    public void setMidnight(boolean midnight) {
        this.midnight = midnight;
    }

    public boolean isMorning() {
        return morning;
    }

    public void setMorning(boolean morning) {
        this.morning = morning;
    }

    public boolean isAfternoon() {
        return afternoon;
    }

    public void setAfternoon(boolean afternoon) {
        this.afternoon = afternoon;
    }

    public boolean isNight() {
        return night;
    }

    public void setNight(boolean night) {
        this.night = night;
    }

}
