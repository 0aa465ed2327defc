package com.ralvarix.omnichat.revamp.loyaltyprogram.train.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.train.model.PassengerApiResult;

/**
 * Handles the add-adult request. Every outcome first checks that the presenter still has an
 * activity, and does nothing if it does not.
 */
public final class AdultAddCallback implements LoadCallback {

    final AddAdultPresenter presenter;

    public AdultAddCallback(AddAdultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String s) {
        if (presenter.activity == null) {
            return;
        }
        Gson gson = new Gson();

        // The dialog is dismissed before parsing, so a malformed body that makes Gson throw leaves
        // no dialog showing.
        presenter.activity.dismissProgressDialog();

        PassengerApiResult passengerApiResult = gson.fromJson(s, PassengerApiResult.class);

        Intent intent = new Intent();
        intent.putExtra("passenger", passengerApiResult.getPassenger());
        // setResult must come before finish, or the caller does not receive the passenger.
        presenter.activity.setResult(Activity.RESULT_OK, intent);
        presenter.activity.finish();
    }

    @Override
    public void onMessage(String s) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(s);
    }

    @Override
    public void onFailure(int i, String s) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(s);
    }

    @Override
    public void onException(String s, Exception e, int i) {
        if (presenter.activity == null) {
            return;
        }
        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(s);
    }
}
