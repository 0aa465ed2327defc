/*
 * Loads one page of withdrawal histories for a profile and hands the result back to
 * WithdrawalHistoriesActivity. loadHistories sends the activity's current page through
 * WithdrawalHistoriesRequest. On success the JSON response is parsed with Gson into
 * WithdrawalHistoriesModel, and WithdrawalHistoriesLoadedRunnable is posted to the UI thread.
 * Every failure path posts a ToastEvent on the default EventBus, stops the refresh spinner, clears
 * the activity's refreshing flag and shows a retry layout. The controller and the activity share
 * the page, refreshing, histories and recyclerView fields, so the activity's page must already be
 * set when loadHistories is called.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.callbacks;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.WithdrawalHistoriesActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.WithdrawalHistoriesLoadedRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.activity.WithdrawalHistoriesRetryCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.model.WithdrawalHistoriesModel;
import com.ralvarix.omnichat.revamp.loyaltyprogram.withdrawalHistories.request.WithdrawalHistoriesRequest;

import org.greenrobot.eventbus.EventBus;

public class WithdrawalHistoriesController {
    private static final String TAG = "b";

    public WithdrawalHistoriesActivity activity;

    public WithdrawalHistoriesController(WithdrawalHistoriesActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no activity is attached; profileId is sent as the request's mid parameter,
     * and the page is read from the activity at the time of the call.
     */
    public final void loadHistories(long profileId) {
        if (activity == null) {
            return;
        }
        WithdrawalHistoriesRequest.fetchHistories(activity, profileId, activity.page, new LoadCallback() {
            @Override
            public final void onSuccess(String response) {
                // The public activity field is checked again here because it can change between
                // sending the request and getting the response.
                if (activity == null) {
                    return;
                }
                try {
                    // A response that Gson cannot parse throws here and goes to the catch block,
                    // which handles it in the same way as a failed request.
                    final WithdrawalHistoriesModel withdrawalHistoriesModel = new Gson().fromJson(response, WithdrawalHistoriesModel.class);
                    activity.runOnUiThread(new WithdrawalHistoriesLoadedRunnable(activity, withdrawalHistoriesModel));
                } catch (Exception e) {

                    // The toast is posted through the event bus before the activity check, so it
                    // is sent even when the activity is gone.
                    EventBus.getDefault().post(new ToastEvent(activity.getString(R.string.multi_usage_error)));
                    if (activity != null) {
                        activity.recyclerView.setRefreshing(false);
                        activity.refreshing = false;
                        // The first argument is true only when the list is still empty. For
                        // example, a failed first load with 0 items passes true, while a failed
                        // later page after 30 loaded items passes false.
                        activity.showRetryLayout(activity.histories.size() == 0, new WithdrawalHistoriesRetryCallback(activity));
                    }

                }
            }

            @Override
            public final void onException(String message, Exception exc, int code) {
                // Follows the same recovery as the parse-error path, but with the message supplied
                // by the request layer.
                EventBus.getDefault().post(new ToastEvent(message));
                if (activity != null) {
                    activity.recyclerView.setRefreshing(false);
                    activity.refreshing = false;
                    activity.showRetryLayout(activity.histories.size() == 0, new WithdrawalHistoriesRetryCallback(activity));
                }
            }

            @Override
            public final void onFailure(int code, String message) {
                // Same as onException, with the server's failure message; the code is not used.
                EventBus.getDefault().post(new ToastEvent(message));
                if (activity != null) {
                    activity.recyclerView.setRefreshing(false);
                    activity.refreshing = false;
                    activity.showRetryLayout(activity.histories.size() == 0, new WithdrawalHistoriesRetryCallback(activity));
                }
            }

            @Override
            public final void onMessage(String message) {
                // Same recovery again, so a plain server message also ends refreshing and offers a
                // retry.
                EventBus.getDefault().post(new ToastEvent(message));
                if (activity != null) {
                    activity.recyclerView.setRefreshing(false);
                    activity.refreshing = false;
                    activity.showRetryLayout(activity.histories.size() == 0, new WithdrawalHistoriesRetryCallback(activity));
                }
            }
        });
    }
}
