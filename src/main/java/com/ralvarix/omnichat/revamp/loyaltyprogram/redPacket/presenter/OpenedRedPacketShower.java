/*
 * Runs on the UI thread after an OK open result. It rewrites the message's stored detail with the
 * opened flag set and starts a MessageLoadTask with that message. It then switches the dialog to
 * its opened state and shows the returned packet in detailFragment. The detail is written back
 * before the task is created, so the task receives the updated message.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;

final class OpenedRedPacketShower implements Runnable {
    final RedPacketDialogPresenter presenter;
    final RedPacketApiResult result;

    OpenedRedPacketShower(RedPacketDialogPresenter presenter, RedPacketApiResult result) {
        this.presenter = presenter;
        this.result = result;
    }

    @Override
    public final void run() {
        // mark the red packet of the message as opened and store the message
        RedPacketDetail detail = RedPacketDetail.getInfo(presenter.dialog.messageInfo.detail);
        detail.setOpened(true);
        presenter.dialog.messageInfo.detail = RedPacketDetail.getInfo(detail);
        new MessageLoadTask(presenter.dialog, 5, presenter.dialog.messageInfo);
        presenter.dialog.openRedPacket();
        presenter.dialog.detailFragment.showRedPacket(result.getRedPacket());
    }
}
