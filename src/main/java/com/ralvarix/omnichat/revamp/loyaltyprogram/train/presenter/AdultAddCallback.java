/*
 * Handles the server reply for adding an adult passenger through AddAdultPresenter. On success
 * Gson parses the JSON body into a PassengerApiResult, its passenger goes back to the calling
 * screen under the "passenger" extra with RESULT_OK, and the screen closes. Message, failure and
 * exception replies dismiss the progress dialog and toast the message, so the screen stays open
 * for another try. Every handler first checks the presenter's activity and does nothing while it
 * is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassengerApiResult;

public final class AdultAddCallback implements LoadCallback {

    final AddAdultPresenter presenter;

    public AdultAddCallback(AddAdultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String response) {
        if (presenter.activity == null) {
            return;
        }
        Gson gson = new Gson();

        // The dialog is dismissed before parsing, so it is already gone even if the response can't
        // be parsed.
        presenter.activity.dismissProgressDialog();

        PassengerApiResult passengerApiResult = gson.fromJson(response, PassengerApiResult.class);

        Intent intent = new Intent();
        intent.putExtra("passenger", passengerApiResult.getPassenger());
        // The result has to be set before finish() for the caller to receive it.
        presenter.activity.setResult(Activity.RESULT_OK, intent);
        presenter.activity.finish();
    }

    @Override
    public void onMessage(String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public void onFailure(int code, String message) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public void onException(String message, Exception e, int code) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
