/*
 * Handles the create-order response for the ticket purchase form. On success it parses the JSON
 * into CreateOrderApiResult and hands it to TicketDetailRunnable on the UI thread, which opens the
 * purchase detail screen. On failure, exception or message it dismisses the progress dialog and
 * shows the text as a toast. Each callback returns at once when the helper's activity is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.CreateOrderApiResult;

/**
 * 주문 생성 API 콜백 클래스
 */
public final class CreateOrderCallback implements LoadCallback {

    final TicketPurchaseFormHelper helper;

    public CreateOrderCallback(TicketPurchaseFormHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(String result) {
        if (helper.activity == null) return;

        // Gson returns null for null or empty input. A null result leaves here without touching
        // the UI, so the progress dialog stays open.
        CreateOrderApiResult apiResult = new Gson().fromJson(result, CreateOrderApiResult.class);
        if ((apiResult == null))
            return;

        if (helper.activity != null) {
            helper.activity.runOnUiThread(new TicketDetailRunnable(helper, apiResult));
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
