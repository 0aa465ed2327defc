package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;

public final class PassengerRemover implements Runnable {
    final /* synthetic */ RegularPassengerAdapter this$0;
    final /* synthetic */ Passenger val$passenger;

    public PassengerRemover(RegularPassengerAdapter passengerAdapter, Passenger passenger) {
        this.this$0 = passengerAdapter;
        this.val$passenger = passenger;
    }

    /**
     * The index must be taken before removal. After remove, indexOf no longer finds the passenger.
     */
    public final void run() {
        this.this$0.notifyItemRemoved(this.this$0.passengers.indexOf(this.val$passenger));
        this.this$0.passengers.remove(this.val$passenger);
    }
}
