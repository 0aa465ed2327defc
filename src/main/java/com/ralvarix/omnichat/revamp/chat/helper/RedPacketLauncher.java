/*
 * Opens the red-packet creation screen for the current chat when run, passing the room type and
 * chat partner and, for chatType 300, the room's group count. It stops without feedback if the
 * activity, presenter or chat user is missing, or if a 300-type chat has no room. The result comes
 * back under request code 5647.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;

import com.ralvarix.omnichat.revamp.loyaltyprogram.redPacket.activity.CreateRedPacketActivity;

final class RedPacketLauncher implements Runnable {

    final RedPacketHandler redPacketHandler;

    RedPacketLauncher(RedPacketHandler redPacketHandler) {
        this.redPacketHandler = redPacketHandler;
    }

    @Override
    public final void run() {
        if (redPacketHandler.chatActivity == null) {
            return;
        }

        if (redPacketHandler.chatActivity.presenter == null) {
            return;
        }

        if (redPacketHandler.chatActivity.presenter.chatUser == null) {
            return;
        }

        // 그룹 채팅방은 방 정보가 있어야 한다.
        if (redPacketHandler.chatActivity.presenter.chatType == 300) {
            if (redPacketHandler.chatActivity.presenter.room == null) {
                return;
            }
        }

        Intent intent = new Intent(redPacketHandler.chatActivity,
                CreateRedPacketActivity.class);
        intent.putExtra("room_type",
                redPacketHandler.chatActivity.presenter.chatType);
        intent.putExtra("login_opponent",
                redPacketHandler.chatActivity.presenter.chatUser);

        // The group count is sent only for 300-type chats, which is why the room was required
        // above.
        if(redPacketHandler.chatActivity.presenter.chatType == 300) {
            intent.putExtra("group_count",
                    redPacketHandler.chatActivity.presenter.room.groupCount);
        }

        redPacketHandler.chatActivity.
                startActivityForResult(intent, 5647);

    }

}
