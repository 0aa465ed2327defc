/*
 * Loads bus places for the place picker. With no origin it fetches departure places; with an
 * origin it fetches the destinations for that origin. loadPlaces shows a loader when the adapter
 * is missing or empty, then calls BusTicketApi with an anonymous LoadCallback. A usable result
 * either clears the adapter, when the destination block's status is false, or posts a
 * BusPlaceLoadTask to the main looper to fill it again. Any other result shows the no-data layout.
 * Errors show a retry layout whose BusPlaceRetry repeats the call with the same origin.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bus.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.activity.BusPlaceActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusPlaceAdapter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.adapter.BusPlaceLoadTask;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.api.BusTicketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlace;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bus.model.BusPlaceApiResult;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

import java.util.ArrayList;

public class BusPlacePresenter {
    private static final String TAG = "c";
    public BusPlaceActivity activity;

    public BusPlacePresenter(final BusPlaceActivity activity) {
        this.activity = activity;
    }

    public final void loadPlaces(final String origin) {
        // The adapter may not exist yet, and a null adapter counts as empty. On a first call this
        // gives true, so the loader covers the screen.
        this.activity.showLoadingLayout(this.activity.placeAdapter == null || this.activity.placeAdapter.getItemCount() == 0);
        BusTicketApi.getBusPlaces(this.activity, origin, new LoadCallback() {
            @Override
            public final void onSuccess(final String response) {
                // With no activity there is nothing to update, so the response is dropped.
                if (BusPlacePresenter.this.activity == null) {
                    return;
                }
                final BusPlaceApiResult busPlaceApiResult = new Gson().fromJson(response, BusPlaceApiResult.class);
                // Accepted when the list matching the origin is present: places without an origin,
                // the destination otherwise.
                if (busPlaceApiResult != null && busPlaceApiResult.isResultOK() && (TextUtils.isEmpty(origin) ? busPlaceApiResult.getBusPlaces() != null : busPlaceApiResult.getBusDestination() != null)) {
                    // Only reached with an origin and a non-null destination block. A false status
                    // there empties the list instead of filling it.
                    if (!TextUtils.isEmpty(origin) && !busPlaceApiResult.getBusDestination().isStatus()) {
                        BusPlacePresenter.this.activity.placeAdapter.clear();
                    }
                    else {
                        final BusPlaceAdapter busPlaceAdapter = BusPlacePresenter.this.activity.placeAdapter;
                        // Without an origin the departure places are listed, otherwise the destinations.
                        final ArrayList<BusPlace> list = TextUtils.isEmpty(origin) ? busPlaceApiResult.getBusPlaces()
                                : busPlaceApiResult.getBusDestination().getBusPlace();
                        // Clear and refill run together on the main thread, so the adapter never
                        // shows old and new places mixed; the places go under their letters.
                        new Handler(Looper.getMainLooper()).post(new BusPlaceLoadTask(busPlaceAdapter, list));
                    }
                }
                else {
                    final BusPlaceActivity activity = BusPlacePresenter.this.activity;
                    boolean empty;
                    // True when the adapter is null or has no items. For example, a first load
                    // that returns nothing gives true, while a list that already has places gives
                    // false.
                    if (BusPlacePresenter.this.activity.placeAdapter == null || BusPlacePresenter.this.activity.placeAdapter.getItemCount() == 0) {
                        empty = true;
                    }
                    else {
                        empty = false;
                    }
                    activity.showNoDataLayout(empty);
                }
            }

            @Override
            public final void onException(final String message, final Exception ex, final int code) {
                if (BusPlacePresenter.this.activity != null) {
                    final BusPlaceActivity activity = BusPlacePresenter.this.activity;
                    boolean empty;
                    if (BusPlacePresenter.this.activity.placeAdapter == null || BusPlacePresenter.this.activity.placeAdapter.getItemCount() == 0) {
                        empty = true;
                    }
                    else {
                        empty = false;
                    }
                    // The empty flag is worked out as in the success branch. The retry keeps the
                    // same origin, so retrying asks for the same kind of list.
                    activity.showRetryLayoutWithMessage(empty, message, new BusPlaceRetry(BusPlacePresenter.this, origin));
                }
            }

            @Override
            public final void onFailure(final int code, final String message) {
                if (BusPlacePresenter.this.activity != null) {
                    final BusPlaceActivity activity = BusPlacePresenter.this.activity;
                    boolean empty;
                    if (BusPlacePresenter.this.activity.placeAdapter == null || BusPlacePresenter.this.activity.placeAdapter.getItemCount() == 0) {
                        empty = true;
                    }
                    else {
                        empty = false;
                    }
                    // Same handling as onException: the message is shown with a retry for the same
                    // origin.
                    activity.showRetryLayoutWithMessage(empty, message, new BusPlaceRetry(BusPlacePresenter.this, origin));
                }
            }

            @Override
            public final void onMessage(final String message) {
                if (BusPlacePresenter.this.activity != null) {
                    final BusPlaceActivity activity = BusPlacePresenter.this.activity;
                    boolean empty;
                    if (BusPlacePresenter.this.activity.placeAdapter == null || BusPlacePresenter.this.activity.placeAdapter.getItemCount() == 0) {
                        empty = true;
                    }
                    else {
                        empty = false;
                    }
                    // Same handling as onException: the message is shown with a retry for the same
                    // origin.
                    activity.showRetryLayoutWithMessage(empty, message, new BusPlaceRetry(BusPlacePresenter.this, origin));
                }
            }
        });
    }
}
