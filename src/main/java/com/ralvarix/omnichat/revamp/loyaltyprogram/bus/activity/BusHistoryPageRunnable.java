package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity;

import java.util.ArrayList;

/**
 * Applies one loaded page to the history adapter: page 1 replaces the items and later pages are
 * appended.
 */
public final class BusHistoryPageRunnable implements Runnable
{
    final ArrayList items;
    final BusBookingHistoryActivity activity;


    public void run()
    {
        // A null or empty result still calls `onItemsChanged`, so the loading row and spinner are
        // cleared and the page counter advances.
        if(items != null && items.size() > 0)
        {
            if(activity.page == 1)
                activity.ticketAdapter.setItems(items);
            else
                activity.ticketAdapter.appendItems(items);
        } else
        {
            activity.ticketAdapter.onItemsChanged();
        }
    }

    public BusHistoryPageRunnable(BusBookingHistoryActivity activity, ArrayList items)
    {
        this.activity = activity;
        this.items = items;
    }
}
