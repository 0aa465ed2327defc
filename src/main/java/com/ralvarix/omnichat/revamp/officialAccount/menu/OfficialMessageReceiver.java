/*
 * Receives broadcasts for an open official-account chat room and acts on two actions. An update
 * broadcast carries a Message extra, which is stored as the room's initialMessage and appended to
 * its adapter only when the message's account id equals the room's. An unsubscribe broadcast
 * carries an account id, defaulting to 0, and closes the room when that id matches. Other actions
 * are ignored, and nothing happens while chatRoom is null.
 */
package com.ralvarix.omnichat.revamp.officialAccount.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;

/**
 * 설명 : 계정관리 메시지 수신 이벤트 받는 객체
 */

public final class OfficialMessageReceiver extends BroadcastReceiver {

    private String logTag = this.getClass().getSimpleName();
    public OfficialAccountChatRoomActivity chatRoom;

    public OfficialMessageReceiver(OfficialAccountChatRoomActivity chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (chatRoom == null) {
            return ;
        }

        final String action = intent.getAction();
        switch (action) {
            case "com.ralvarix.omnichat.intent.action.ACTION_UPDATE_OFFICIAL_MESSAGE": {
                if (chatRoom == null) {
                    return ;
                }
                if (chatRoom.adapter == null) {
                    return ;
                }
                if (chatRoom.account == null) {
                    return ;
                }

                // The extra is stored in initialMessage whether or not its account id matches, so
                // the field holds the last message received.
                chatRoom.initialMessage = (Message) intent.getSerializableExtra("officialAccountMessage");
                if (chatRoom.initialMessage == null) {
                    return ;
                }

                if (chatRoom.account.getId() == chatRoom.initialMessage.getOfficialAccountId()) {
                    chatRoom.adapter.addMessage(chatRoom.initialMessage);
                }
                break;
            }
            case "com.ralvarix.omnichat.intent.action.ACTION_OFFICIAL_UNSUBSCIBE": {
                if (chatRoom.account == null) {
                    return ;
                }
                // A missing extra reads as 0, which closes the room only if the room's account id
                // is 0.
                final long accountId = intent.getLongExtra("INTENT_OFFICIAL_ID", 0);

                if (chatRoom.account.getId() == accountId) {
                    chatRoom.finish();
                }
                break;
            }
            default:
                break;
        }
    }

}
