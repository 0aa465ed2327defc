/*
 * Wraps the seat reply under the busSeats key. SeatSelectPresenter parses it and treats a null
 * wrapper, or a null getData(), as an error.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model;

import com.ralvarix.omnichat.customclasses.ApiResult;

import java.io.Serializable;

public class BusSeatsResult extends ApiResult implements Serializable {
    private BusSeatsDataCover busSeats;

    public BusSeatsDataCover getBusSeats() {
        return busSeats;
    }

    public void setBusSeats(BusSeatsDataCover busSeatsDataCover) {
        this.busSeats = busSeatsDataCover;
    }
}
