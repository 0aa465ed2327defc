/*
 * Handles the reply that lists the stations a train passes. A parsed OK result with stations goes
 * to StationStopDialogRunnable on the UI thread, which shows the dialog. Any other parsed reply
 * only closes the progress dialog, and each error callback closes it and shows the message as a
 * toast. It never calls hideLoading, matching trainPasses, which opens only a progress dialog.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassStationApiResult;

public final class PassStationCallback implements LoadCallback {
    final TicketPurchasePresenter presenter;

    public PassStationCallback(TicketPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String apiResult) {
        if (presenter.activity == null) return;
        PassStationApiResult result = new Gson().fromJson(apiResult, PassStationApiResult.class);
        // The activity is checked again before posting, and a missing activity drops the result.
        if (result != null && result.isResultOK() && result.getPassStations() != null) {
            if (presenter.activity != null) {
                presenter.activity.runOnUiThread(new StationStopDialogRunnable(presenter, result.getPassStations()));
            }
        } else {
            presenter.activity.dismissProgressDialog();
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(int failCode, String failMessage) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(failMessage);
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
