/*
 * Handles the packet detail response that OpenRedPacketCallback requests for the "033" code. An OK
 * result stores the packet on the dialog and marks the chat message opened through
 * RedPacketOpenedMarker. It then binds the packet to the dialog on the main thread. A non-OK
 * result, a parse error or a failed request only shows a toast.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;

final class RedPacketDetailCallback implements LoadCallback {
    final RedPacketDialogPresenter presenter;

    RedPacketDetailCallback(RedPacketDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        if (presenter.dialog == null) return;

        try {
            final RedPacketApiResult redPacketApiResult = new Gson().fromJson(response, RedPacketApiResult.class);
            if (redPacketApiResult != null) {
                if (redPacketApiResult.isResultOK()) {
                    // This is assigned before either runnable is queued, so bindRedPacket, which
                    // runs later on the main looper, reads this packet.
                    presenter.dialog.redPacket = redPacketApiResult.getRedPacket();
                    if (presenter.dialog != null) {
                        presenter.dialog.runOnUiThread(new RedPacketOpenedMarker(presenter));
                    }
                    // A posted Handler message runs after the current main-thread work, so binding
                    // happens after the redPacket field is set, even when this callback already
                    // runs on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.dialog.bindRedPacket();
                        }
                    });
                } else {
                    presenter.dialog.showToast(redPacketApiResult.getMessage());
                }
            }
        }catch (Exception e) {
            presenter.dialog.showToast(presenter.dialog.getString(R.string.multi_usage_error));
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
    }

    @Override
    public final void onFailure(int code, String message) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
    }
}
