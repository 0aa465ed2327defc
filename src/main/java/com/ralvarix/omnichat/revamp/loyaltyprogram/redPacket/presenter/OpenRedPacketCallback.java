/*
 * Handles the response to opening a packet from the dialog, reading the dialog through
 * RedPacketDialogPresenter and doing nothing once it is null. An OK result posts
 * OpenedRedPacketShower to the UI thread, which marks the message opened and shows the packet. The
 * "033" message code instead fetches the packet detail with RedPacketDetailCallback, reusing this
 * callback's uuid. Every path other than OK calls enableOpenButton so the user can try again.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.api.RedPacketApi;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;

public final class OpenRedPacketCallback implements LoadCallback {
    final RedPacketDialogPresenter presenter;
    final String uuid;

    public OpenRedPacketCallback(RedPacketDialogPresenter presenter, String uuid) {
        this.presenter = presenter;
        this.uuid = uuid;
    }

    @Override
    public final void onSuccess(String response) {
        if (presenter.dialog == null) return;

        try {
            final RedPacketApiResult redPacketApiResult = new Gson().fromJson(response, RedPacketApiResult.class);
            if (redPacketApiResult != null) {
                if (redPacketApiResult.isResultOK()) {
                    // The shower reads detailFragment, so it is posted only when that fragment
                    // exists. Otherwise an OK result changes nothing visible, and enableOpenButton
                    // is not called.
                    if (presenter.dialog != null && presenter.dialog.detailFragment != null) {
                        presenter.dialog.runOnUiThread(new OpenedRedPacketShower(presenter, redPacketApiResult));
                    }
                } else {
                    // message code "033": load the packet detail instead
                    if (redPacketApiResult.getMessageCode().equals("033")) {
                        if (presenter.dialog != null) {
                            RedPacketApi.getRedPacketDetail(presenter.dialog, uuid, new RedPacketDetailCallback(presenter));
                        }
                        presenter.dialog.enableOpenButton();
                    } else {
                        presenter.dialog.showToast(redPacketApiResult.getMessage());
                        presenter.dialog.enableOpenButton();
                    }
                }
            }
        } catch (Exception e) {
            // Covers Gson errors and also a null message code, since equals is called directly on
            // getMessageCode.
            presenter.dialog.showToast(presenter.dialog.getString(R.string.multi_usage_error));
            presenter.dialog.enableOpenButton();
        }
    }

    @Override
    public final void onException(String message, Exception e, int code) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
        presenter.dialog.enableOpenButton();
    }

    @Override
    public final void onFailure(int code, String message) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
        presenter.dialog.enableOpenButton();
    }

    @Override
    public final void onMessage(String message) {
        if (presenter.dialog == null) return;

        presenter.dialog.showToast(message);
        presenter.dialog.enableOpenButton();
    }
}
