/*
 * Runs the two server calls of the flight purchase screen: loading the service charge for an
 * account, and creating the order. Each call shows a non-cancelable progress dialog first and
 * leaves closing it to its callback. The service-charge reply fills the charge text and stores
 * serviceCharges and paymentDetail on the activity. CreateOrderCallback later forwards the stored
 * paymentDetail to the detail screen. The activity field is public, and every entry point and
 * callback returns early when it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.flight.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.activity.FlightPurchaseActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.flight.api.FlightApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

public class FlightPurchasePresenter {
    private static final String TAG = "e";

    /**
     * Shared with CreateOrderCallback, which reads it on each reply; a null value turns all
     * pending replies into no-ops.
     */
    public FlightPurchaseActivity activity;

    public FlightPurchasePresenter(FlightPurchaseActivity activity) {
        this.activity = activity;
    }

    /** Sends the order; CreateOrderCallback opens its payment screen. */
    public final void requestCreateOrder(String seatCode, String departure, String arrival, String date, String contactName,
                                         String contactMobile, String companyCode, String companyName, String flightNo,
                                         String passengers) {
        if (activity == null) return;
        // Called before the request so that the dialog is already up when a reply arrives;
        // CreateOrderCallback closes it on every outcome.
        activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        // All order fields are passed through as given. passengers is a single string, so any
        // encoding of several passengers is done by the caller.
        FlightApi.createOrder(activity, seatCode, departure, arrival, date, contactName, contactMobile, companyCode,
                companyName, flightNo, passengers, new CreateOrderCallback(this));
    }

    public final void fetchServiceCharges(String account) {
        if (activity == null) return;

        // The dialog cannot be cancelled by the user, so it stays up until one of the callbacks
        // below closes it.
        activity.showProgressDialogNotCancelable(activity.getString(R.string.multi_usage_getting_data));
        FlightApi.getServiceCharges(activity, account, new LoadCallback() {
            @Override
            public void onSuccess(String response) {
                if (activity == null) return;

                Gson gson = new Gson();
                final ServiceChargesApiResult result = gson.fromJson(response, ServiceChargesApiResult.class);
                // The screen is only filled when the result is present, reports OK and carries a
                // service charge. Any other reply falls through to the error display below.
                if (result != null && result.isResultOK()) {
                    if (result.getServiceCharges() != null) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dismissProgressDialog();

                                    // The charge string goes through Double.parseDouble before
                                    // priceFormat formats it, then gets the "¥ " prefix and the
                                    // "/人" suffix. For example, "30" becomes 30.0 and is then
                                    // formatted.
                                    activity.serviceChargeView.setText("¥ " + activity.priceFormat.format(Double.parseDouble(result.getServiceCharges().getServiceCharge())) + "/人");
                                    // Both values are stored before updatePriceSummary runs.
                                    // paymentDetail stays on the activity for the later
                                    // create-order call.
                                    activity.serviceCharges = result.getServiceCharges();
                                    activity.paymentDetail = result.getPaymentDetail();
                                    activity.updatePriceSummary();
                                }
                            });
                            // Returning here skips the fallback error post below, which would
                            // otherwise also run after a good reply.
                            return;
                        }
                    }
                }
                // Reached for a null or not-OK result, or one without service charges. The error
                // view is shown and the dialog closed on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                        activity.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onException(String message, Exception e, int responseCode) {
                if (activity == null) return;

                // Only the error view change is posted to the main looper. The dialog dismissal
                // and toast after it are called directly on the callback's thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                    }
                });
                activity.dismissProgressDialog();
                activity.showToast(message);
            }

            @Override
            public void onFailure(int status, String jsonString) {
                if (activity == null) return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                    }
                });
                activity.dismissProgressDialog();
                // The toast shows the raw response body.
                activity.showToast(jsonString);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) return;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                    }
                });
                activity.dismissProgressDialog();
                activity.showToast(message);
            }
        });
    }
}
