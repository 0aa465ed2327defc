/*
 * Holds the ordered seat plans of one bus, which Gson reads from the SeatPlan key.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SeatLayout implements Serializable {

    /**
     * Starts empty, so a reply without a SeatPlan key gives an empty list rather than null.
     */
    private ArrayList<SeatPlan> SeatPlan = new ArrayList<>();

    public ArrayList<com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.SeatPlan> getSeatPlan() {
        return SeatPlan;
    }

    public void setSeatPlan(ArrayList<com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.SeatPlan> seatPlan) {
        SeatPlan = seatPlan;
    }
}
