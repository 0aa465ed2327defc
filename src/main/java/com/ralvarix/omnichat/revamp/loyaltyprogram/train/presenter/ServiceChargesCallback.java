/*
 * Handles the service charges reply requested by getServiceCharges and is the first link in the
 * purchase screen's load chain. A usable result goes to ServiceChargesApplier on the UI thread,
 * which then loads the balance. The three error callbacks share one cleanup: they close the
 * progress dialog, show the message as a toast and hide the loading view.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

public final class ServiceChargesCallback implements LoadCallback {
    final TicketPurchasePresenter presenter;

    public ServiceChargesCallback(TicketPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String apiResult) {
        if (presenter.activity == null) return;
        // Gson maps the JSON body onto ServiceChargesApiResult, and the payment detail used later
        // comes from this same object.
        ServiceChargesApiResult result = new Gson().fromJson(apiResult, ServiceChargesApiResult.class);
        // Proceeds only when the result is OK and carries service charges; otherwise it ends like
        // the error paths, with the generic error.
        if (result != null && result.isResultOK() && result.getServiceCharges() != null) {
            if (presenter.activity != null) {
                presenter.activity.runOnUiThread(new ServiceChargesApplier(presenter, result));
            }
        } else {
            // Reusing onMessage keeps the null-activity check and the cleanup in one place.
            onMessage(presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        presenter.activity.hideLoading();
    }

    @Override
    public final void onFailure(int failCode, String failMessage) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(failMessage);
        presenter.activity.hideLoading();
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
        presenter.activity.hideLoading();
    }
}
