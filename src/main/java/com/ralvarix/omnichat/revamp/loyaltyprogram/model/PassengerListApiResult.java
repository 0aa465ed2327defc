/*
 * Maps a passenger list response, binding the list to the JSON key spelled exactly as in its
 * annotation.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvarix.omnichat.customclasses.ApiResult;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;

import java.util.ArrayList;

public class PassengerListApiResult extends ApiResult {
    @SerializedName(value = "passenggers")
    @Expose
    private ArrayList<Passenger> passengers;

    public PassengerListApiResult() {
        // Gson calls this constructor, so when the key is absent the list stays null, not empty.
        passengers = null;
    }

    public ArrayList<Passenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<Passenger> passengers) {
        this.passengers = passengers;
    }
}
