/*
 * Handles the response to the create request that CreateRedPacketPresenter starts, reading the
 * activity through the presenter and doing nothing once it is null. Every path first dismisses the
 * progress dialog that createGift opened. A parsed OK result goes back to the launching screen as
 * a "red_packet" extra with RESULT_OK, and the activity finishes. A parse error shows the generic
 * error toast, while the exception, failure and message callbacks toast the message they are
 * given.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;

public final class CreateRedPacketCallback implements LoadCallback {
    final CreateRedPacketPresenter presenter;

    public CreateRedPacketCallback(CreateRedPacketPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        try {
            final RedPacketApiResult redPacketApiResult = new Gson().fromJson(response, RedPacketApiResult.class);
            // A non-OK result shows nothing and leaves the activity open with its inputs.
            if (redPacketApiResult != null && redPacketApiResult.isResultOK()) {
                // hand the created packet back to the caller
                Intent intent = new Intent();
                intent.putExtra("red_packet", redPacketApiResult.getRedPacket());
                presenter.activity.setResult(Activity.RESULT_OK, intent);
                presenter.activity.finish();
            }
        } catch (Exception e) {
            // Also catches exceptions thrown while building the intent, setting the result or
            // finishing, not only those from Gson.
            presenter.activity.showToast(presenter.activity.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.activity == null) return;

        presenter.activity.dismissProgressDialog();
        presenter.activity.showToast(message);
    }
}
