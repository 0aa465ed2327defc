/*
 * Empties the adapter's trip list in place and refills it from newTrips. A null newTrips leaves
 * the list empty. The task then calls refresh and redraws. adapter.trips must be non-null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter;

import java.util.ArrayList;

public final class BusTripRefreshTask implements Runnable {

    final BusTripAdapter adapter;
    final ArrayList newTrips;

    public BusTripRefreshTask(BusTripAdapter adapter, ArrayList newTrips) {
        this.adapter = adapter;
        this.newTrips = newTrips;
    }

    @Override
    public final void run() {
        // If newTrips is the same list object as adapter.trips, this clear also empties newTrips.
        if(adapter.trips.size() > 0){
            adapter.trips.clear();
        }

        if(newTrips != null){
            adapter.trips.addAll(newTrips);
        }
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }
}
