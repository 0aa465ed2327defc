/*
 * A `Runnable`, posted to the UI thread by `ProductsLoadCallback`, that rebuilds the activity's
 * spinner from its newly stored products.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

final class PopulateSpinnerTask implements Runnable {
    final ProductsLoadCallback callback;

    PopulateSpinnerTask(ProductsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.populateProductSpinner();
    }
}
