/*
 * Loads today's payment summary for one merchant for the dashboard screen. loadDashboard asks
 * LoyaltyApi for the given merchant id. On success Gson parses a MerchantResult, and its data
 * object goes to CoverUpdateTask on the UI thread. Each error callback checks for an activity,
 * posts the server text as a ToastEvent and then calls showLoadFailed.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.MerchantDashboardActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CoverUpdateTask;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantCover;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantResult;

import org.greenrobot.eventbus.EventBus;

public class MerchantDashboardPresenter {
    private static final String TAG = "e";

    public MerchantDashboardActivity activity;

    public MerchantDashboardPresenter(MerchantDashboardActivity activity) {
        this.activity = activity;
    }


    /**
     * Requests getTodayPaymentSummary for merchantId and passes the whole data cover to
     * CoverUpdateTask on the UI thread.
     */
    public final void loadDashboard(final long merchantId) {
        // Nothing is requested when no activity is attached.
        if(activity == null){
            return;
        }

        LoyaltyApi.getTodayPaymentSummary(activity, merchantId, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                // Checked again at reply time, because the field may have been cleared while the
                // request was running.
                if(activity == null){
                    return;
                }

                try {
                    MerchantResult result = new Gson().fromJson(response, MerchantResult.class);
                    // If getData returns null, that null is passed on to CoverUpdateTask. An empty
                    // body instead makes Gson return null, so the getData call throws and the
                    // catch below runs.
                    MerchantCover data = result.getData();
                    activity.runOnUiThread(new CoverUpdateTask(activity, data));
                }catch (Exception e){
                    // A parse failure only shows a toast; unlike the error callbacks it does not
                    // call showLoadFailed.
                    ToastEvent event = new ToastEvent(activity.getString(R.string.multi_usage_error));
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onException(final String responseStr, Exception e, int errCode) {
                // The error paths also need the activity, because showLoadFailed is called after the
                // toast.
                if(activity == null){
                    return;
                }

                ToastEvent event = new ToastEvent(responseStr);
                EventBus.getDefault().post(event);
                // showLoadFailed is called directly on the callback's thread, while the success
                // path goes through runOnUiThread.
                activity.showLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if(activity == null){
                    return;
                }

                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
                activity.showLoadFailed();

            }

            @Override
            public void onMessage(String responseString) {
                if(activity == null){
                    return;
                }

                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);
                activity.showLoadFailed();

            }
        });
    }

}
