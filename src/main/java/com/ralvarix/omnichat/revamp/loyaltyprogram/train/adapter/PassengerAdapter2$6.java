package com.ralvarix.omnichat.revamp.loyaltyprogram.train.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.Passenger;

public final class PassengerAdapter2$6 implements Runnable {
    final /* synthetic */ PassengerAdapter2 this$0;
    final /* synthetic */ Passenger val$passenger;

    public PassengerAdapter2$6(PassengerAdapter2 passengerAdapter, Passenger passenger) {
        this.this$0 = passengerAdapter;
        this.val$passenger = passenger;
    }

    public final void run() {
        this.this$0.passengers.add(this.val$passenger);
        // The passenger is appended, so its position is size minus one. For example, a list that
        // grows to 3 items reports position 2.
        this.this$0.notifyItemInserted(this.this$0.passengers.size() - 1);
    }
}
