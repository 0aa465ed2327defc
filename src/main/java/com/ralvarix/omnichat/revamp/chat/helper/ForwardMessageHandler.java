/*
 * Forwards chat messages to other chats. sendMessagesAs points the activity's own messageSender at
 * one target, sends the presenter's pending forward message or message list, and then clears both.
 * handleForwardIntent reads the targets picked on another screen and builds one MessageSender for
 * each pair of selected message and target. If any target is the open chat, it inserts those
 * copies into the current list; otherwise it sends every copy directly. The presenter's message
 * list and the adapter are changed in place.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

public final class ForwardMessageHandler {
    /**
     * Holds the senders built by the latest handleForwardIntent call; the list is cleared at the
     * start of each call.
     */
    public ArrayList<MessageSender> forwardItems = new ArrayList();
    public ChatMainActivity chatActivity;

    public ForwardMessageHandler(ChatMainActivity activity) {
        chatActivity = activity;
    }

    /**
     * Sets the target fields on the shared messageSender, and this method does not restore them. A
     * single forwardMessage takes precedence, and forwardMessages is used only when forwardMessage
     * is null.
     */
    public final void sendMessagesAs(Login data, int chatType) {
        chatActivity.messageSender.receiverLogin = data;
        chatActivity.messageSender.chatType = chatType;
        chatActivity.messageSender.senderLogin = chatActivity.presenter.myLogin;
        if (chatActivity.presenter.forwardMessage != null) {
            chatActivity.presenter.forwardMessage.sendState = 2;
            chatActivity.presenter.forwardMessage.readState = 1;
            chatActivity.messageSender.sendMessage(chatActivity.presenter.forwardMessage, true, true);
        } else if (chatActivity.presenter.forwardMessages != null && chatActivity.presenter.forwardMessages.size() > 0) {
            for (MessageInfo message : chatActivity.presenter.forwardMessages) {
                message.sendState = 2;
                message.readState = 1;
                chatActivity.messageSender.sendMessage(message, true, true);
            }
        }
        // Sent once: a later reload of the list (REFRESH_ADAPTER) does not send them again.
        chatActivity.presenter.forwardMessage = null;
        chatActivity.presenter.forwardMessages = null;
    }

    public final void handleForwardIntent(Intent cData) {
        if (cData != null) {
            UserApi.loadLogin(chatActivity);
            // Falls back to chat type 100 when the extra is missing; the type is applied only to
            // targets whose mIsRoom is 0.
            int chatRoomType = cData.getIntExtra("chatRoomType", 100);
            ArrayList arlIdArray = new ArrayList();
            // mSelectedUser holds a JSON array of Login objects. If it is absent or empty, no
            // senders are built, but the multi-select cleanup below still runs.
            if (!TextUtils.isEmpty(cData.getStringExtra("mSelectedUser"))) {
                arlIdArray = new ArrayList(Arrays.asList((new Gson()).fromJson(cData.getStringExtra("mSelectedUser"), Login[].class)));
            }

            if (chatActivity.presenter.messages == null) {
                chatActivity.presenter.messages = new ArrayList();
            }

            // Asks the adapter to remove a null entry at index 0 before the scan.
            if (chatActivity.presenter.messages.size() > 0 && chatActivity.presenter.messages.get(0) == null) {
                chatActivity.messageAdapter.removeMessage(0, "");
            }

            MessageInfo pending;
            int i;
            if (forwardItems != null && forwardItems.size() > 0) {
                forwardItems.clear();
            }

            for (i = 0; i < chatActivity.presenter.messages.size(); ++i) {
                if (chatActivity.presenter.messages.get(i) != null) {
                    OfficialAccount oaInfo;
                    if (chatActivity.presenter.messages.get(i).typefile == 104) {
                        oaInfo = OfficialAccount.getInfo(chatActivity.presenter.messages.get(i).detail);
                        if (oaInfo != null) {
                            chatActivity.presenter.messages.get(i).detail = OfficialAccount.getInfo(oaInfo);
                        }
                    }
                    UUID mUUID = UUID.randomUUID();
                    // Only messages marked in multi-select are forwarded, each copied once per
                    // target; for example, 2 marked messages and 3 targets give 6 senders.
                    if (!chatActivity.presenter.messages.get(i).isSelectMultiple) {
                        continue;
                    }

                    for (int j = 0; j < arlIdArray.size(); ++j) {
                        // The pickers hand back users and groups without their kind of chat; chatRoomType tells it.
                        if (((Login) arlIdArray.get(j)).mIsRoom == 0) {
                            ((Login) arlIdArray.get(j)).mIsRoom = chatRoomType;
                        }
                        MessageSender sender = new MessageSender(chatActivity);
                        sender.chatType = ((Login) arlIdArray.get(j)).mIsRoom;
                        sender.receiverLogin = (Login) arlIdArray.get(j);
                        sender.senderLogin = chatActivity.presenter.myLogin;
                        // Compares uids to flag the sender whose target is the chat already open;
                        // that copy is inserted into this screen's list.
                        sender.scrollToBottom = ((Login) arlIdArray.get(j)).uid.equals(chatActivity.presenter.chatUser.uid);

                        // Each copy gets a new random UUID string, so one message forwarded to
                        // several targets produces distinct messages.
                        sender.pendingInfo = new MessageInfo(sender.copyMessage(UUID.randomUUID().toString(), chatActivity.presenter.messages.get(i)));
                        forwardItems.add(sender);
                    }

                    // Unmarks the message, clears its bubble and has the adapter redraw that row.
                    chatActivity.presenter.messages.get(i).isSelectMultiple = false;
                    chatActivity.presenter.messages.get(i).bubble = null;
                    chatActivity.messageAdapter.updateMessage(i, chatActivity.presenter.messages.get(i), "");
                }
            }

            // Inserted copies take positions after the last index: with 10 messages, the first
            // copy gets 10 and the next gets 11.
            i = chatActivity.presenter.messages.size() - 1;
            ArrayList<MessageInfo> messageList = new ArrayList();

            for (int index = 0; index < forwardItems.size(); ++index) {
                MessageSender sender = forwardItems.get(index);
                if (sender.scrollToBottom) {
                    ++i;
                    forwardItems.get(index).pendingInfo.position = i;
                    pending = sender.pendingInfo;
                    messageList.add(pending);
                    sender.scrollToBottom = false;
                }
            }

            // When some copies belong to the open chat, those are passed to the adapter with its
            // insert reason and this method sends no sender itself. Otherwise each sender sends
            // its own copy.
            if (messageList.size() > 0) {
                chatActivity.messageAdapter.insertMessages(chatActivity.presenter.messages.size(), messageList, "scroll to bottom and send forward message");
            } else {
                Iterator messageSeners = forwardItems.iterator();

                while (messageSeners.hasNext()) {
                    MessageSender sender = (MessageSender) messageSeners.next();
                    MessageInfo message = sender.pendingInfo;
                    sender.sendMessage(message, true, false);
                }
            }

            // Finally it broadcasts a session refresh and closes multi-select; a chatRoomType of
            // 300 also finishes this activity.
            chatActivity.sendBroadcast(new Intent("com.ralvarix.omnichat.intent.action.research_action_refresh_session"));
            chatActivity.multiSelectManager.hideSelectionToolbar();
            chatActivity.multiSelectManager.exitMultiSelect();
            if (chatRoomType == 300) {
                chatActivity.finish();
            }
        }
    }
}
