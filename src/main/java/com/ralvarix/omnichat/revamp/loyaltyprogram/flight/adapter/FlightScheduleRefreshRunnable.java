/*
 * Replaces a FlightScheduleAdapter's items with a new list, then calls onRefreshed(true) and
 * notifyDataSetChanged; it must run on the UI thread because it notifies the adapter.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.adapter;

import java.util.ArrayList;

public final class FlightScheduleRefreshRunnable implements Runnable {
   final boolean refreshed;
   final FlightScheduleAdapter adapter;
   final ArrayList newItems;

   public FlightScheduleRefreshRunnable(FlightScheduleAdapter adapter, ArrayList newItems) {
      this.adapter = adapter;
      this.newItems = newItems;
      this.refreshed = true;
   }

   @Override
   public final void run() {
      if(this.adapter.items.size() > 0) {
         this.adapter.items.clear();
      }

      // A null list leaves the adapter empty.
      if(this.newItems != null) {
         this.adapter.items.addAll(this.newItems);
      }

      this.adapter.onRefreshed(this.refreshed);
      this.adapter.notifyDataSetChanged();
   }
}
