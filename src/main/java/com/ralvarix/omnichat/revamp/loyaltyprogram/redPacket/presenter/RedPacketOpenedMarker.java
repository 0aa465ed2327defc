package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;

/**
 * Same opened marking and storing as OpenedRedPacketShower, without opening the dialog or
 * showing a packet.
 */
final class RedPacketOpenedMarker implements Runnable {
    final RedPacketDialogPresenter presenter;

    RedPacketOpenedMarker(RedPacketDialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // mark the red packet of the message as opened and store the message
        RedPacketDetail detail = RedPacketDetail.getInfo(presenter.dialog.messageInfo.detail);
        detail.setOpened(true);
        presenter.dialog.messageInfo.detail = RedPacketDetail.getInfo(detail);
        // Built from the updated messageInfo, so the flag must be set first.
        new MessageLoadTask(presenter.dialog, 5, presenter.dialog.messageInfo);
    }
}
