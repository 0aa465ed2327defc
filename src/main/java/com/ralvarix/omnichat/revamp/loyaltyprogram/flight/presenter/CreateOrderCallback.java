/*
 * Handles the server's reply to the order request that FlightPurchasePresenter.requestCreateOrder
 * sends. Each callback first checks the presenter's activity field and does nothing once that
 * field is null. A successful reply is parsed with Gson into CreateOrderApiResult. The progress
 * dialog is then closed on the UI thread and FlightPurchaseDetailActivity starts with the order
 * details and the activity's payment detail. The three error callbacks close the dialog and show
 * their text as a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightPurchaseDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CreateOrderApiResult;

public final class CreateOrderCallback implements LoadCallback {
    /**
     * The activity is read through the presenter on every call and not copied, so clearing
     * presenter.activity turns later replies into no-ops.
     */
    final FlightPurchasePresenter presenter;

    public CreateOrderCallback(final FlightPurchasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) return;

        Gson gson = new Gson();
        // When the body parses to null, no UI call is made. There is no result-status check here.
        final CreateOrderApiResult result = gson.fromJson(response, CreateOrderApiResult.class);
        if (result != null) {
            if (presenter.activity != null) {
                // Closing the dialog and starting the next screen both touch views, so they are
                // posted to the UI thread.
                presenter.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.activity.dismissProgressDialog();

                        Intent intent = new Intent(presenter.activity, FlightPurchaseDetailActivity.class);
                        intent.putExtra("order", result.getOrderDetails());
                        // Forwards the paymentDetail that
                        // FlightPurchasePresenter.fetchServiceCharges stored on the activity when
                        // it loaded the service charge.
                        intent.putExtra("paymentDetail", presenter.activity.paymentDetail);
                        presenter.activity.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onException(String message, Exception e, int httpStatus) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public void onFailure(int status, String jsonString) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        // The toast shows the raw response body as received, not a parsed message.
        presenter.activity.showToast(jsonString);
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
