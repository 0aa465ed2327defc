/*
 * Runnable that takes one passenger out of a RegularPassengerAdapter's public list and reports the
 * removal at the index it had.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;

public final class PassengerRemover implements Runnable {
    final RegularPassengerAdapter adapter;
    final Passenger passenger;

    public PassengerRemover(RegularPassengerAdapter passengerAdapter, Passenger passenger) {
        this.adapter = passengerAdapter;
        this.passenger = passenger;
    }

    public final void run() {
        // The index must be read before the removal. An absent passenger gives indexOf -1.
        this.adapter.notifyItemRemoved(this.adapter.passengers.indexOf(this.passenger));
        this.adapter.passengers.remove(this.passenger);
    }
}
