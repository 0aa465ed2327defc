/*
 * Receives the result of a red-packet detail request that RedPacketHandler.openRedPacket started
 * for one message at one list position. On success it parses the JSON, refreshes the detail's
 * message, uuid and opened state, writes the message back into the list and the adapter, starts a
 * MessageLoadTask and opens RedPacketDialogFragment for a result under code 136. Each outcome with
 * a live activity hides the progress dialog and clears requesting, so the next tap can load again.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.callback.LoadCallback;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.fragment.RedPacketDialogFragment;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacketApiResult;

final class RedPacketLoadCallback implements LoadCallback {


    /**
     * The message and position captured at the tap; the success path writes the list at this
     * position.
     */
    final MessageInfo messageInfo;
    final int position;
    final RedPacketDetail detail;
    final RedPacketHandler redPacketHandler;

    RedPacketLoadCallback(RedPacketHandler redPacketHandler, RedPacketDetail detail,
            MessageInfo messageInfo, int position) {

        this.redPacketHandler = redPacketHandler;
        this.detail = detail;
        this.messageInfo = messageInfo;
        this.position = position;

    }


    @Override
    public final void onSuccess(String data) {
        if (redPacketHandler.chatActivity == null) {
            // requesting is still cleared, so later taps are not blocked.
            redPacketHandler.requesting = false;
            return;
        }

        RedPacketApiResult result = null;
        // Malformed JSON leaves result null, which skips straight to hiding the dialog.
        try {
            result = new Gson().fromJson(data, RedPacketApiResult.class);
        } catch (Exception ignored) {

        }
        if (result != null) {

            if (result.getRedPacket() != null) {
                detail.setMessage(result.getRedPacket().getMessage());
                detail.setUuid(result.getRedPacket().getUuid());

                // A myPacket with a nonzero user id counts as opened; otherwise only expired or
                // finished status marks it opened. Example: no myPacket and any other status gives
                // opened false.
                if (result.getRedPacket().getMyPacket() != null
                        && result.getRedPacket().getMyPacket().getOmnichatUserId()
                        != 0) {
                    detail.setOpened(true);
                } else {
                    switch (result.getRedPacket().
                            getStatus()) {
                        case "expired":
                        case "finished":
                            detail.setOpened(true);
                            break;
                        default:
                            detail.setOpened(false);
                            break;
                    }
                }

                // The updated detail is converted back through RedPacketDetail.getInfo, so the
                // list and adapter show the new opened state.
                messageInfo.detail = RedPacketDetail.getInfo(detail);
                redPacketHandler.chatActivity.presenter.
                        messages.set(position, messageInfo);
                redPacketHandler.chatActivity.messageAdapter.
                        updateMessage(position,
                                redPacketHandler.chatActivity.presenter.
                                        messages.get(position), "");
                // The task object is not kept, so whatever it does is set off by its construction.
                new MessageLoadTask(
                        redPacketHandler.chatActivity,
                        5, messageInfo
                );

                // The dialog screen is started as an activity with the uuid, message, position and
                // the full packet; the zoom transition replaces the default animation.
                Intent intent = new Intent(redPacketHandler.chatActivity,
                        RedPacketDialogFragment.class);
                intent.putExtra("uuid", detail.getUuid());
                intent.putExtra("INTENT_MESSAGE_INFO",
                        messageInfo);
                intent.putExtra("INTENT_POSITION",
                        position);
                intent.putExtra("INTENT_RED_PACKET_DETAIL",
                        result.getRedPacket());
                redPacketHandler.chatActivity.
                        startActivityForResult(intent,
                                136);
                redPacketHandler.chatActivity.
                        overridePendingTransition(
                                R.anim.activity_zoom_in,
                                R.anim.activity_zoom_out);
            }

        }
        redPacketHandler.chatActivity.dismissProgressDialog();
        redPacketHandler.requesting = false;

    }

    @Override
    public final void onFailure(int statusCode, String message) {

        if (redPacketHandler.chatActivity == null) {
            return;
        }

        // Failure, exception and message outcomes end alike: no list change, dialog hidden,
        // requesting cleared.
        redPacketHandler.chatActivity.dismissProgressDialog();
        redPacketHandler.requesting = false;

    }

    @Override
    public final void onException(String tr, Exception e, int status) {

        if (redPacketHandler.chatActivity == null) {
            return;
        }
        redPacketHandler.chatActivity.dismissProgressDialog();
        redPacketHandler.requesting = false;

    }

    @Override
    public final void onMessage(String message) {

        if (redPacketHandler.chatActivity == null) {
            return;
        }

        redPacketHandler.chatActivity.dismissProgressDialog();
        redPacketHandler.requesting = false;

    }

}
