/*
 * A `Runnable` that installs one list as the adapter's full list, the adapter's shown list and the
 * activity's products, then redraws all rows. The adapter's context must be
 * `PrepaidCategoryListActivity`.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;

import java.util.ArrayList;

/**
 * Replaces the adapter's product lists and refreshes the view
 */
public final class ProductListUpdater implements Runnable {
    final PrepaidProductAdapter adapter;
    final ArrayList products;

    public ProductListUpdater(PrepaidProductAdapter adapter, ArrayList products) {
        this.adapter = adapter;
        this.products = products;
    }

    @Override
    public void run() {
        // Both fields hold the same reference. `ProductFilterTask` assigns a fresh list to
        // `displayedProducts` rather than editing this one, so `allProducts` keeps every item.
        adapter.displayedProducts = products;
        adapter.allProducts = products;
        ((PrepaidCategoryListActivity) adapter.context).products = products;
        adapter.notifyDataSetChanged();
    }
}
