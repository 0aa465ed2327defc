/*
 * Links the chat screen to the red-packet features through the activity's presenter, adapter and
 * sender. openRedPacket starts one detail load at a time, guarded by requesting, which
 * RedPacketLoadCallback clears when the load ends. handleRedPacketResult sends a packet returned
 * from the create screen, and handleMessageUpdate writes a message changed on another screen back
 * at its list position.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.RedPacketDetail;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.api.RedPacketApi;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.model.RedPacket;

public final class RedPacketHandler {

    /**
     * The last packet received from the create screen; it is kept after sending.
     */
    public RedPacket redPacket;
    /**
     * True from the start of a detail request until the callback clears it; while true, further
     * taps are dropped.
     */
    public boolean requesting;
    public ChatMainActivity chatActivity;

    public RedPacketHandler(ChatMainActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * Loads the red packet of a tapped message; RedPacketLoadCallback then marks the message
     * opened or not and opens the packet. A tap while a load is running is ignored.
     */
    public final void openRedPacket(MessageInfo info, int position) {
        // A message whose detail yields no RedPacketDetail is ignored as well.
        RedPacketDetail detail = RedPacketDetail.getInfo(info.getDetail());
        if (requesting || detail == null) {
            return;
        }
        requesting = true;
        chatActivity.showProgressDialog(chatActivity.getString(R.string.loading));
        RedPacketApi.getRedPacketDetail(chatActivity, detail.getUuid(), new RedPacketLoadCallback(this, detail, info, position));
    }

    /**
     * Intent 로 전달 받은 레드패킷을 채팅창에 보여준다.
     *
     */
    public final void handleRedPacketResult(Intent data) {
        if (chatActivity == null) {
            return;
        }

        if (chatActivity.presenter == null) {
            return;
        }

        if (chatActivity.messageSender == null) {
            return;
        }

        // A result without a red_packet extra sends nothing.
        redPacket = (RedPacket) data.getSerializableExtra("red_packet");

        if (redPacket != null) {
            chatActivity.presenter.prepareChatState();
            chatActivity.messageSender.sendRedPacket(redPacket);
        }
    }

    /**
     * 다른 화면에서 변경된 메시지를 로컬에서 업데이트 할때 쓰인다.
     *
     */

    public final void handleMessageUpdate(Intent data) {

        if (chatActivity == null) {
            return;
        }

        if (chatActivity.presenter == null) {
            return;
        }

        if (chatActivity.messageAdapter == null) {
            return;
        }

        if (chatActivity.presenter.messages == null) {
            return;
        }

        if (chatActivity.presenter.messages.size() == 0) {
            return;
        }



        MessageInfo info = (MessageInfo) data.getSerializableExtra(
                "INTENT_MESSAGE_INFO");
        // A missing position defaults to 0, so such an intent updates the first message.
        int position = data.getIntExtra("INTENT_POSITION", 0);

        // Positions beyond the last index are dropped; a null info leaves the list untouched.
        if (chatActivity.presenter.messages.size() - 1 < position) {
            return;
        }

        if (info != null) {
            chatActivity.presenter.messages.set(position, info);
            chatActivity.messageAdapter.updateMessage(position,
                    chatActivity.presenter.messages.get(position), "");
        }
    }
}
