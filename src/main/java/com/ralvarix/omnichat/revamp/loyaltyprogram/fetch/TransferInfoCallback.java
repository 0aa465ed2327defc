/*
 * Handles the reply to the top-up request sent by TransferInfoPresenter. A successful reply is
 * parsed as TopUpRequest, and a TopUpRunnable built from it runs on the UI thread. Once a reply
 * arrives and the screen is still set, a TransferInfoDismissRunnable closes the progress dialog. A
 * parse error, or any failure, exception or message, also posts a ToastEvent.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.fetch;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.OmniCreditTransferInfoActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.activity.TopUpRunnable;
import com.ralvarix.omnichat.revamp.loyaltyprogram.model.TopUpRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * Api Request Callback to Fetch Transfer(Top up) Info
 */
public final class TransferInfoCallback implements LoadCallback{

    final TransferInfoPresenter presenter;

    public TransferInfoCallback(TransferInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        // With no screen attached there is no parse, toast or dismiss.
        if(presenter.activity==null){
            return;
        }

        try{
            final TopUpRequest topUpRequest = new Gson().fromJson(response, TopUpRequest.class);
            OmniCreditTransferInfoActivity activity = presenter.activity;
            // Both runnables go through runOnUiThread, so TopUpRunnable runs before the dismiss
            // that is posted after it.
            activity.runOnUiThread(new TopUpRunnable(activity, topUpRequest));
        } catch (Exception e) {
            // A parse error shows the generic error text, and the code still falls through to the
            // dismiss below.
            ToastEvent event = new ToastEvent(presenter.activity.getString(R.string.multi_usage_error));
            EventBus.getDefault().post(event);
        }

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransferInfoDismissRunnable(presenter));
        }
    }

    @Override
    public void onException(String message, Exception ex, int errorStatus) {
        // The failure paths show the text they were given; a null activity skips only the dismiss.
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransferInfoDismissRunnable(presenter));
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransferInfoDismissRunnable(presenter));
        }
    }

    @Override
    public void onMessage(String message) {
        ToastEvent event = new ToastEvent(message);
        EventBus.getDefault().post(event);

        if (presenter.activity != null) {
            presenter.activity.runOnUiThread(new TransferInfoDismissRunnable(presenter));
        }
    }

}
