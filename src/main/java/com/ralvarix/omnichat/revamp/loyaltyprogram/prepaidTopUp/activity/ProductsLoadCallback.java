/*
 * Handles the product-list response for `AddPrepaidFavouriteActivity`. Every outcome first
 * dismisses the loading dialog. On success, the JSON is parsed with Gson into `ProductCover`, and
 * the products replace the activity's list before a `PopulateSpinnerTask` is posted. The other
 * outcomes only show the supplied message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.model.ProductCover;

final class ProductsLoadCallback implements LoadCallback {
    final AddPrepaidFavouriteActivity activity;

    ProductsLoadCallback(AddPrepaidFavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.dismissProgressDialog();
        try {
            ProductCover cover = new Gson().fromJson(response, ProductCover.class);
            // A null or not-OK result returns quietly, leaving the products and spinner as they
            // were.
            if (cover == null || !cover.isResultOK()) return;
            activity.products = cover.getProducts();
            // The list is assigned before the task is posted, so the spinner rebuild reads the new
            // products.
            activity.runOnUiThread(new PopulateSpinnerTask(this));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse error ends here with a generic error toast instead of propagating.
            activity.showToast(activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onException(String message, Exception ex, int code) {
        activity.dismissProgressDialog();
        activity.showToast(message);
    }

    @Override
    public void onFailure(int code, String message) {
        activity.dismissProgressDialog();
        activity.showToast(message);
    }

    @Override
    public void onMessage(String message) {
        activity.dismissProgressDialog();
        activity.showToast(message);
    }
}
