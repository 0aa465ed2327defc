/*
 * Loads the merchant record behind a login for the cashier list screen. loadMerchant sends the
 * request through LoyaltyApi and handles the reply in a LoadCallback. On success Gson parses a
 * MerchantResult and the merchant is passed to MerchantLoadedRunnable on the UI thread, while the
 * error callbacks post the server text as a ToastEvent on the EventBus. The public activity field
 * is the only state, and when it is null both the call and the success handling return early.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.CashierListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.cashier.activity.MerchantLoadedRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.Merchant;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MerchantResult;

import org.greenrobot.eventbus.EventBus;

public class CashierListPresenter {
    private static final String TAG = "b";

    public CashierListActivity activity;

    public CashierListPresenter(CashierListActivity activity) {
        this.activity = activity;
    }


    /**
     * Fetches merchant info for the login's uid and hands the parsed merchant to
     * MerchantLoadedRunnable on the UI thread; every error ends as a ToastEvent.
     */
    public final void loadMerchant(Login login) {
        // No request is sent when there is no activity to report the result to.
        if(activity == null){
            return;
        }

        LoyaltyApi.getMerchantInfo(activity, login.uid, new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                // Checked again because the reply arrives later, and the activity field may have
                // been set to null in the meantime.
                if(activity == null){
                    return;
                }

                try {
                    MerchantResult result = new Gson().fromJson(response, MerchantResult.class);
                    // An empty body makes Gson return null, and a result without a data object
                    // also throws here; both cases end in the generic multi_usage_error toast.
                    Merchant merchant = result.getData().getMerchant();
                    activity.runOnUiThread(new MerchantLoadedRunnable(activity, merchant));
                }catch (Exception e){
                    ToastEvent event = new ToastEvent(activity.getString(R.string.multi_usage_error));
                    EventBus.getDefault().post(event);
                }

            }

            @Override
            public void onException(final String responseStr, Exception e, int errCode) {
                // The error callbacks need no activity, because the message goes out on the
                // EventBus.
                ToastEvent event = new ToastEvent(responseStr);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);

            }

            @Override
            public void onMessage(String responseString) {
                ToastEvent event = new ToastEvent(responseString);
                EventBus.getDefault().post(event);

            }
        });
    }

}
