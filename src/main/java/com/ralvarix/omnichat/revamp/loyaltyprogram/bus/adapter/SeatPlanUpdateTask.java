/*
 * Runs on the main thread after SeatPlanAdapter.update posts it. It swaps the adapter's seat list
 * for the given list by reference, redraws, and then calls onSeatsChanged, so the subclass already
 * sees the new cells.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import java.util.ArrayList;

public final class SeatPlanUpdateTask implements Runnable {

    final SeatPlanAdapter adapter;
    final ArrayList newSeatPlans;

    public SeatPlanUpdateTask(SeatPlanAdapter adapter, ArrayList newSeatPlans) {
        this.adapter = adapter;
        this.newSeatPlans = newSeatPlans;
    }

    @Override
    public final void run() {
        adapter.seatPlans = newSeatPlans;
        adapter.notifyDataSetChanged();
        adapter.onSeatsChanged();
    }
}
