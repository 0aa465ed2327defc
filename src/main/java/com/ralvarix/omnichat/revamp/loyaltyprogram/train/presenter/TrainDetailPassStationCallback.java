/*
 * Handles the stop-list response for the train detail screen, in parallel to the purchase form's
 * callback but bound to TrainDetailHelper. A parsed, OK response with a stop list is shown through
 * TrainDetailStationStopRunnable on the UI thread. Failures, exceptions and messages dismiss the
 * progress dialog and show a toast, and each method returns immediately when the helper's activity
 * is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassStationApiResult;

/**
 * 기차 상세의 정차역 정보 조회 콜백 클래스
 */
public final class TrainDetailPassStationCallback implements LoadCallback {

    final TrainDetailHelper helper;

    public TrainDetailPassStationCallback(TrainDetailHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String result) {
        if (helper.activity == null) return;

        PassStationApiResult apiResult = new Gson().fromJson(result, PassStationApiResult.class);
        // A null parse, a non-OK result or a missing stop list only dismisses the dialog and
        // returns. No toast follows, so the user sees neither a stop list nor an error text.
        if ((apiResult == null || !apiResult.isResultOK()) || apiResult.getPassStations() == null) {
            helper.activity.dismissProgressDialog();
            return;
        }

        if (helper.activity != null) {
            helper.activity.runOnUiThread(new TrainDetailStationStopRunnable(helper, apiResult.getPassStations()));
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (helper.activity == null) return;
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(msg);
    }

    @Override
    public void onException(String msg, Exception e, int code) {
        if (helper.activity == null) return;
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(msg);
    }

    @Override
    public void onMessage(String message) {
        if (helper.activity == null) return;
        helper.activity.dismissProgressDialog();
        helper.activity.showToast(message);
    }
}
