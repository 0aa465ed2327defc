/*
 * Handles the outcome of the favourite POST. Every path dismisses the progress dialog opened
 * before sending. On success it shows a confirmation toast and finishes the activity. On an
 * exception, failure or message, it shows the supplied message and leaves the screen open for
 * another try.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.prepaidTopUp.activity;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;

final class FavouriteAddCallback implements LoadCallback {
    final AddPrepaidFavouriteActivity activity;

    FavouriteAddCallback(AddPrepaidFavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        activity.dismissProgressDialog();
        activity.showToast(activity.getString(R.string.add_my_fav_success));
        activity.finish();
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
