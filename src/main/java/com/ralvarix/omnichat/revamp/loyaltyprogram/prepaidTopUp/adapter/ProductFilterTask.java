package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.adapter;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity.PrepaidCategoryListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.PrepaidTopUpProduct;

import java.util.ArrayList;

/**
 * Filters the products by name against the query and refreshes the view
 */
public final class ProductFilterTask implements Runnable {
    final String query;
    final PrepaidProductAdapter adapter;

    public ProductFilterTask(PrepaidProductAdapter adapter, String query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run() {
        // Reset to the full list first, so each query filters every product rather than the
        // previous result.
        adapter.displayedProducts = adapter.allProducts;
        ArrayList<PrepaidTopUpProduct> displayed = new ArrayList<>();
        // An empty or null query shows every product.
        if (!TextUtils.isEmpty(query)) {
            //filter the data matching this query
            for (PrepaidTopUpProduct product : adapter.displayedProducts) {
                // Upper-casing both sides makes the match case-insensitive, e.g. "top" matches
                // "TopUp".
                if (product.getName().toUpperCase().contains(query.toUpperCase())) {
                    displayed.add(product);
                }
            }
            adapter.displayedProducts = displayed;
        }
        // The activity receives the shown list, so its positions line up with the rows shown.
        ((PrepaidCategoryListActivity) adapter.context).products = adapter.displayedProducts;

        adapter.notifyDataSetChanged();
    }
}
