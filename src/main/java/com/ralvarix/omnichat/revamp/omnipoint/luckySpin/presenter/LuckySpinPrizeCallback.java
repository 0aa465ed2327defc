/*
 * Handles the response that loads the wheel's prizes and spin price. A parsed result is handed,
 * with the price and prize list, to PrizesLoadedRunnable on the UI thread. Failures, exceptions
 * and server messages close the progress dialog, and the last two also show a toast. Each method
 * does nothing once the presenter's activity is null.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.presenter;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.PrizesLoadedRunnable;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpinPrizeApiResult;

public final class LuckySpinPrizeCallback implements LoadCallback {
    final LuckySpinPresenter presenter;

    public LuckySpinPrizeCallback(LuckySpinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) { return; }
        LuckySpinPrizeApiResult result = LuckySpinPrizeApiResult.fromJson(response);
        // A body that does not parse leaves the wheel UI unbuilt and shows the general error.
        if (result != null) {
            presenter.activity.runOnUiThread(new PrizesLoadedRunnable(presenter.activity, result.getSpinPrice(), result.getLuckySpinPrizeArrayList()));
        } else {
            presenter.activity.dismissProgressDialog();
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        if (presenter.activity == null) { return; }
        new StringBuilder("Error code: ").append(errMsg).append("\nError: ").append(errMsg);
        // A failure closes the progress dialog without showing errMsg to the user.
        presenter.activity.dismissProgressDialog();
    }

    @Override
    public void onException(String exception, Exception ex, int errCode) {
        if (presenter.activity == null) { return; }
        new StringBuilder("Exception : ").append(ex.getMessage());
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(exception);
    }

    @Override
    public void onMessage(String msg) {
        if (presenter.activity == null) { return; }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(msg);
    }
}
