package com.ralvarix.omnichat.revamp.loyaltyprogram.train.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

/**
 * The answer of adding or editing a regular passenger: the stored passenger.
 */
public class PassengerApiResult extends ApiResult implements Serializable {

    @SerializedName("passenger")
    @Expose
    private Passenger passenger;

    public Passenger getPassenger() {
        return passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

}
