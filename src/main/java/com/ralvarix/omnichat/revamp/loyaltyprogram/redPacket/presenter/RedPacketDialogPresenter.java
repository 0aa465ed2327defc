/*
 * Holds the dialog fragment for the open and detail callbacks, which read its public dialog field
 * and stop when it is null.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.presenter;

import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;

public class RedPacketDialogPresenter {

    private static final String TAG = "c";

    public RedPacketDialogFragment dialog;

    public RedPacketDialogPresenter(RedPacketDialogFragment dialog) {
        this.dialog = dialog;
    }

}
