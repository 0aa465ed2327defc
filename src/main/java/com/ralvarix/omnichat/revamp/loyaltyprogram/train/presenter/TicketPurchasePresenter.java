/*
 * Drives the train ticket purchase screen through a chain of requests whose callbacks write back
 * into the activity. getServiceCharges loads the payment detail, ServiceChargesApplier then calls
 * loadBalance, and BalanceUpdater computes the total due in credits. refreshDetails reloads the
 * order, makePayment pays it and trainPasses lists the stops. Each public method returns at once
 * when the activity field is null, and each request callback checks that field again before
 * touching the screen.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.api.CreditApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.CreditBalance;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketPurchaseDetailActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;

public class TicketPurchasePresenter {
    private static final String TAG = "g";

    /**
     * This variable reference of a activity
     */
    public TicketPurchaseDetailActivity activity;
    /**
     * True until service charges have been applied once; while it is true, loadBalance opens its
     * own progress dialog. ServiceChargesApplier clears it just before calling loadBalance, so
     * only a loadBalance call made before that point shows the dialog.
     */
    boolean firstLoad = true;

    public TicketPurchasePresenter(TicketPurchaseDetailActivity activity) {
        this.activity = activity;
    }

    public final void loadBalance() {
        if (activity == null) return;
        if (firstLoad) {
            activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        }
        CreditApi.getDefaultCreditBalance(activity,
                new LoadCallback() {
                    @Override
                    public final void onSuccess(String apiResult) {
                        if (activity == null) return;
                        // Gson throws on malformed JSON, and the catch turns that into the generic
                        // error with the usual cleanup.
                        try {
                            CreditBalance balance = new Gson().fromJson(apiResult, CreditBalance.class);
                            // The balance is applied only once the payment detail is known,
                            // because BalanceUpdater prices the order from it; otherwise the reply
                            // is dropped.
                            if (activity != null && activity.paymentDetail != null) {
                                activity.runOnUiThread(new BalanceUpdater(TicketPurchasePresenter.this, balance));
                            }
                        } catch (Exception e) {
                            activity.dismissProgressDialog();
                            activity.showToast(activity.getString(R.string.multi_usage_error));
                            activity.hideLoading();
                        }
                    }

                    @Override
                    public final void onException(String message, Exception e, int code) {
                        // Each error callback closes the progress dialog, toasts the message and
                        // hides the loading view.
                        if (activity == null) return;
                        activity.dismissProgressDialog();
                        activity.showToast(message);
                        activity.hideLoading();
                    }

                    @Override
                    public final void onFailure(int failCode, String failMessage) {
                        if (activity == null) return;
                        activity.dismissProgressDialog();
                        activity.showToast(failMessage);
                        activity.hideLoading();
                    }

                    @Override
                    public final void onMessage(String message) {
                        if (activity == null) return;
                        activity.dismissProgressDialog();
                        activity.showToast(message);
                        activity.hideLoading();
                    }
                });
    }

    /** Reloads the order; OrderDetailCallback shows it. */
    public final void refreshDetails(String orderNumber) {
        if (activity == null) return;
        // No progress dialog is opened here, yet OrderDetailCallback still calls
        // dismissProgressDialog and hideLoading when it finishes.
        TrainApi.getOrderDetail(activity, orderNumber, new OrderDetailCallback(this));
    }

    /** Loads the service charges and payment detail of the departure; ServiceChargesCallback goes on to the balance. */
    public final void getServiceCharges(String departTime) {
        if (activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        TrainApi.getServiceCharges(activity, departTime, new ServiceChargesCallback(this));
    }

    /** Pays the order from the credits; PaymentCallback ends the purchase. */
    public final void makePayment(String orderNumber) {
        if (activity == null) return;
        // The non-cancelable dialog keeps the user from dismissing it while the payment request is
        // in flight.
        activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        TrainApi.payOrder(activity, orderNumber, new PaymentCallback(this));
    }

    /** Loads the stops between the two stations; PassStationCallback shows them. */
    public final void trainPasses(String trainNumber, String sessionNumber, String firstDepartTime,
                                  String departureCode, String arrivalCode) {
        if (activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        TrainApi.getPassStation(activity, trainNumber, sessionNumber, firstDepartTime, departureCode, arrivalCode,
                new PassStationCallback(this));
    }
}
