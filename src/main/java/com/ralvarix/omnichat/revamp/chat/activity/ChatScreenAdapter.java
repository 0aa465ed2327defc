/*
 * Binds the message adapter's callbacks to ChatMainActivity. A message action records its position
 * and goes to the activity's MessageSender, and finished requests pass their result string to
 * handleAdapterResult. Each data change re-registers the layout listener and starts a
 * ChatDateHeaderTask to relabel day headers.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.content.Context;

import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.login.model.Login;

import java.util.ArrayList;

/*-**** Create message list show adapter ****-*/
final class ChatScreenAdapter extends MessageAdapter {
    final ChatMainActivity activity;

    ChatScreenAdapter(ChatMainActivity chatMainActivity, Context context, ArrayList<MessageInfo> messageInfoList, Login login, MessageAdapter.StringCallback stringCallback) {
        super(context, messageInfoList, login, stringCallback);
        this.activity = chatMainActivity;
    }

    @Override
    public final void onMessageAction(MessageInfo messageInfo, int position) {
        // The position is stored on the message before preprocessAndSend receives it.
        messageInfo.position = position;
        activity.messageSender.preprocessAndSend(messageInfo, 1, false, position);
    }

    @Override
    public final void onRequestDone(String result) {
        ChatMainActivity.handleAdapterResult(activity, result);
    }

    @Override
    public final void onDataChanged() {
        final ChatMainActivity tmp = this.activity;
        tmp.setupLayoutListener();
        new ChatDateHeaderTask(tmp).execute(new String[0]);
    }
}
