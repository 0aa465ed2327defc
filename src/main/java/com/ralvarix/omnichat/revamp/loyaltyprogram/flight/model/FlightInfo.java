/*
 * Holds three strings of a flight, which Gson maps from snake_case JSON keys into camelCase
 * fields.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The flight of a schedule or order: its number and airline.
 */
public class FlightInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class, because Java would otherwise compute a new one.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("flight_no")
    @Expose
    private String flightNo;
    @SerializedName("company_code")
    @Expose
    private String companyCode;
    @SerializedName("company_name")
    @Expose
    private String companyName;

    public String getFlightNo() {
        return flightNo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }
}
