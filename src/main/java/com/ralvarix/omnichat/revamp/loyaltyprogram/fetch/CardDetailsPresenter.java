/*
 * Fetches one member card for the card details screen. loadCardDetails sends the card uid and the
 * current user's id from UserUtils through LoyaltyApi. On success Gson parses a MemberCardResult,
 * the card is written into the activity's card field, and CardDetailsRebinder is queued on the UI
 * thread. The error callbacks only post the server text as a ToastEvent, and the public activity
 * field is checked for null before the request and again when the reply arrives.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CardDetailsActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.CardDetailsRebinder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.LoyaltyApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.MemberCardResult;

import org.greenrobot.eventbus.EventBus;

public class CardDetailsPresenter {
    private static final String TAG = "a";

    public CardDetailsActivity activity;

    public CardDetailsPresenter(CardDetailsActivity activity) {
        this.activity = activity;
    }


    /**
     * Loads one member card for the current user, stores it in activity.card, then runs
     * CardDetailsRebinder on the UI thread.
     */
    public final void loadCardDetails(String cardUid) {
        if (activity == null) {
            return;
        }

        LoyaltyApi.getMemberCardDetail(activity, cardUid, UserUtils.getUserId(activity), new LoadCallback() {
            @Override
            public void onSuccess(final String response) {
                // The reply comes later, so the activity is checked again before anything is
                // written to it.
                if (activity == null) {
                    return;
                }

                try {
                    MemberCardResult result = new Gson().fromJson(response, MemberCardResult.class);
                    // If the body is empty or has no data object, this line throws before the
                    // assignment, so activity.card keeps its old value and only the error toast
                    // appears.
                    activity.card = result.getData().getCard();
                    activity.runOnUiThread(new CardDetailsRebinder(activity));
                } catch (Exception e) {
                    ToastEvent event = new ToastEvent(activity.getString(R.string.multi_usage_error));
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onException(final String responseStr, Exception e, int errCode) {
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
