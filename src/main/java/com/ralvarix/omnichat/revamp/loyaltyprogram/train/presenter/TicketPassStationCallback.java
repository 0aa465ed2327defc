package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassStationApiResult;

/**
 * 기차표 구매 폼의 정차역 정보 조회 콜백 클래스
 */
public final class TicketPassStationCallback implements LoadCallback {

    final TicketPurchaseFormHelper helper;

    public TicketPassStationCallback(TicketPurchaseFormHelper helper) {
        this.helper = helper;
    }

    /**
     * Shows the stop list only when the parse is non-null, the result is OK and passStations is
     * present. Otherwise it dismisses the progress dialog and returns without showing anything.
     */
    @Override
    public void onSuccess(String result) {
        if (helper.activity == null) return;

        PassStationApiResult apiResult = new Gson().fromJson(result, PassStationApiResult.class);
        if ((apiResult == null || !apiResult.isResultOK()) || apiResult.getPassStations() == null) {
            helper.activity.dismissProgressDialog();
            return;
        }

        if (helper.activity != null) {
            // The list is shown together with the activity's trainSchedule, and only from the UI
            // thread.
            helper.activity.runOnUiThread(new StationStopRunnable(helper, apiResult.getPassStations()));
        }

    }

    /**
     * Failure, exception and message all end the same way: the progress dialog is dismissed and
     * the server text is shown as a toast.
     */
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
