/*
 * Acts on the friends picked in ChooseUserNewActivity, reading the selection from activity.adapter
 * and the content from activity.params. It either returns the first pick to the caller as a card,
 * or stores and sends a copy of the message or shared images to every picked friend and then
 * closes the picker.
 */
package com.ralvarix.omnichat.revamp.chooseUser.helper;

import android.content.Intent;

import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.eventbusevent.FinishActivityEvent;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageSender;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.utils.EventBusUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** What confirm does with several picked friends: forward to each, or pick a card. */
public final class ChooseUserActionHandler {
    public ChooseUserNewActivity activity;

    public ChooseUserActionHandler(ChooseUserNewActivity activity) {
        this.activity = activity;
    }

    /** The picked friend is the card to send. */
    public void handleJumpSelection() {
        // Only the first selected Login comes back, under the "cardLogin" extra; at least one
        // friend must be selected, since get(0) on an empty list throws.
        activity.setResult(ChooseUserNewActivity.RESULT_OK,
                new Intent().putExtra("cardLogin", activity.adapter.selectedLogins.get(0)));
        activity.finish();
    }

    public void forwardMessage() {
        sendToPicked(Collections.singletonList(activity.params.messageInfo));
    }

    /** The text or the images another app shared. */
    public void sendSharedContent() {
        // A non-null messageInfo is sent even when images were shared too; the sharedImages list
        // is sent only when messageInfo is null.
        sendToPicked(activity.params.messageInfo != null
                ? Collections.singletonList(activity.params.messageInfo) : activity.params.sharedImages);
    }

    /** A copy of each message to each picked friend, stored with its chat, then sent. */
    private void sendToPicked(List<MessageInfo> messages) {
        for (Login friend : activity.adapter.selectedLogins) {
            // The selected Login objects themselves are changed to type 100, which matches
            // sender.chatType and the session type below.
            friend.mIsRoom = 100;
            for (MessageInfo message : messages) {
                MessageSender sender = new MessageSender(activity);
                sender.chatType = 100;
                sender.senderLogin = UserApi.loadLogin(activity);
                sender.receiverLogin = friend;
                // Each copy gets its own random id, so 2 friends and 3 images give 6 distinct
                // messages, 6 stored rows and 6 session inserts.
                MessageInfo copy = sender.copyMessage(UUID.randomUUID().toString(), message);
                new MessageTable(DBHelper.getInstance(activity).getWritableDatabase()).insert(copy);
                SessionTable.insertSession(activity, SessionTable.createSession(friend.uid, friend.headsmall,
                        friend.nickname, 100, "", copy.time, "", "", copy.typefile, 0, 0));
                sender.preprocessAndSend(copy, 0, true, 0);
            }
        }
        // These steps run after the loop even with nothing picked: the broadcast asks the session
        // list to refresh, the event closes ChatMainActivity, and the picker finishes.
        activity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
        EventBusUtils.postEvent(new FinishActivityEvent(ChatMainActivity.class.getSimpleName()));
        activity.finish();
    }
}
