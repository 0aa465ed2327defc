/*
 * Drives the three server calls of the ticket purchase form: loading service charges, loading the
 * stops between two stations, and creating the order. Each call shows a progress dialog, sends the
 * request through TrainApi, and leaves the answer to a callback. The callback dismisses the dialog
 * and updates the screen on the UI thread through ServiceChargeRunnable, StationStopRunnable or
 * TicketDetailRunnable. The activity reference is the only shared state, and callbacks and
 * runnables reach the screen through it.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.apiBase.model.Parameter;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.activity.TicketPurchaseFormActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.api.TrainApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.ServiceChargesApiResult;

/**
 * 기차표 구매 폼 페이지에 대한 Helper(어댑터) 클래스(서비스 수수료, 역간 정차 정보, 기표 생성)
 */
public class TicketPurchaseFormHelper {
    private static final String TAG = TicketPurchaseFormHelper.class.getSimpleName();

    /**
     * Public and mutable so callbacks and runnables in this package reach the form through it. The
     * callbacks check it for null at entry, so clearing it makes later responses skip their work.
     */
    public TicketPurchaseFormActivity activity; ///< 현재 액티비티

    /**
     * TicketPurchaseFormHelper 생성자
     *
     * @param activity TicketPurchaseFormActivity 객체
     */
    public TicketPurchaseFormHelper(TicketPurchaseFormActivity activity) {
        this.activity = activity;
    }

    /**
     * 서버에서 서비스 수수료를 조회한 후 화면에 노출 시키는 작업 처리
     *
     * @param formJson 서비스 수수료 API 요청 파라미터
     */
    public final void fetchServiceCharges(String formJson) {
        // The not-cancelable dialog keeps the form blocked until one of the callbacks below
        // dismisses it.
        if (activity == null) return;
        activity.showProgressDialogNotCancelable(activity.getString(R.string.multi_usage_getting_data));

        TrainApi.getServiceCharges(activity, formJson, new LoadCallback() {
            @Override
            public void onSuccess(String result) {
                if (activity == null) return;

                ServiceChargesApiResult apiResult = new Gson().fromJson(result, ServiceChargesApiResult.class);

                // A null parse, a non-OK result or missing charges dismisses the dialog, shows the
                // error and returns here.
                if ((apiResult == null || !apiResult.isResultOK()) || apiResult.getServiceCharges() == null) {
                    // The error path posts to the main looper and checks activity again inside,
                    // because the activity may be cleared between posting and running.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null) return;
                            activity.showServiceChargeError();
                            activity.dismissProgressDialog();
                        }
                    });
                    return;
                }

                // Success goes to ServiceChargeRunnable, which formats the charge, stores it on
                // the activity and refreshes the price summary.
                if (activity != null) {
                    activity.runOnUiThread(new ServiceChargeRunnable(TicketPurchaseFormHelper.this, apiResult));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (activity == null) return;

                // Handler.post always queues the runnable, so showServiceChargeError runs after
                // the dismiss and toast below, even when this callback is already on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                    }
                });
                activity.dismissProgressDialog();
                activity.showToast(msg);
            }

            @Override
            public void onException(String msg, Exception e, int code) {
                if (activity == null) return;

                // Same ordering as onFailure: the error display is queued and runs after the
                // dismiss and toast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.showServiceChargeError();
                    }
                });

                activity.dismissProgressDialog();
                activity.showToast(msg);
            }

            @Override
            public void onMessage(String message) {
                if (activity == null) return;

                // Same ordering again: the queued error display follows the dismiss and the toast
                // of the message.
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

    /**
     * 서버에서 역간 정차 정보를 조회한 후 다이얼로그로 노출
     */
    public final void getPassStation(String trainNumber, String sessionNumber, String firstDepartTime,
                                     String departureCode, String arrivalCode) {
        // Uses the cancelable dialog, unlike the other two calls. TicketPassStationCallback later
        // dismisses it and shows the stop list.
        if (activity == null) return;
        activity.showProgressDialog(activity.getString(R.string.multi_usage_getting_data));
        TrainApi.getPassStation(activity, trainNumber, sessionNumber, firstDepartTime, departureCode, arrivalCode,
                new TicketPassStationCallback(this));
    }

    /**
     * 기차표 주문을 생성한 후 구매 상세 화면으로 이동
     */
    public final void createOrder(String trainNumber, String departureCode, String arrivalCode, String sessionNumber,
                                  String departureTime, String arrivalTime, String travelSeconds, String contactName,
                                  String contactMobile, String totalPrice, String selectSeat, String acceptNoSeat,
                                  String passengers, String departDate, String arrivalDate) {
        if (activity == null) return;
        activity.showProgressDialogNotCancelable(activity.getString(R.string.loading));
        // Every argument goes out unchanged as a string under the server's snake_case keys;
        // travelSeconds, for example, is sent as run_time exactly as passed. Nothing is validated
        // here, and CreateOrderCallback handles the reply.
        Parameter parameter = new Parameter();
        parameter.add("train_number", trainNumber);
        parameter.add("from_station", departureCode);
        parameter.add("to_station", arrivalCode);
        parameter.add("session_number", sessionNumber);
        parameter.add("depart_time", departureTime);
        parameter.add("arrive_time", arrivalTime);
        parameter.add("run_time", travelSeconds);
        parameter.add("contact_name", contactName);
        parameter.add("contact_mobile", contactMobile);
        parameter.add("total_price", totalPrice);
        parameter.add("choose_seats", selectSeat);
        parameter.add("accept_no_seat", acceptNoSeat);
        parameter.add("passengers", passengers);
        parameter.add("depart_date", departDate);
        parameter.add("arrive_date", arrivalDate);
        TrainApi.createOrder(activity, parameter, new CreateOrderCallback(this));
    }
}
