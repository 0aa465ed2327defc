package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.eventbusevent.ToastEvent;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.AbstractMessageAdapter;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.MessageResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies a successful send on the UI thread. It stores the server copy, then either replaces the
 * pending row in the adapter or updates it through presenter.
 */
final class SendResultHandler implements Runnable {
    final MessageSender sender;
    final MessageResult result;
    final boolean useAdapter;

    SendResultHandler(MessageSender sender, MessageResult result, boolean useAdapter) {
        this.sender = sender;
        this.result = result;
        this.useAdapter = useAdapter;
    }

    @Override
    public void run() {
        ChatMainActivity activity = (ChatMainActivity) sender.context;
        // Auto-delete chats (chatType 100 with autoDelete) go to MessageLoadTask with 8; all
        // others go with 5.
        if (activity.presenter.isDestruct && activity.presenter.chatType == 100) {
            new MessageLoadTask(activity, 8, result.mMessageInfo);
        } else {
            new MessageLoadTask(activity, 5, result.mMessageInfo);
        }

        if (useAdapter || result.mMessageInfo.typefile == 15) {
            // 在adapter中全局刷新 先移除发送中的msg之后就更新adpater
            AbstractMessageAdapter adapter = activity.messageAdapter;
            MessageInfo messageInfo = result.mMessageInfo;
            // The row is replaced at the stored index if it still holds the same tag. If the list
            // has shifted, the row is looked up by its tag; if none matches, nothing is changed.
            int index = messageInfo.position;
            if (!(index < adapter.messages.size() &&
                    messageInfo.tag.equals(adapter.messages.get(index).tag))) {
                index = -1;
                for (int i = 0; i < adapter.messages.size(); i++) {
                    if (adapter.messages.get(i) != null && messageInfo.tag.equals(adapter.messages.get(i).tag)) {
                        index = i;
                        break;
                    }
                }
            }
            if (index >= 0) {
                adapter.removeMessage(index, "");
                adapter.appendMessage(messageInfo, "");
                adapter.onRequestDone("");
                adapter.onDataChanged();
            }
        } else {
            activity.messageAdapter.updateMessage(result.mMessageInfo);
        }

        if (result.mState.code == 4) {
            result.mMessageInfo.sendState = 0;
            ToastEvent msg = new ToastEvent(sender.context.getString(R.string.refuse_send_message));
            EventBus.getDefault().post(msg);
            activity.messageAdapter.updateMessage(result.mMessageInfo);
            new MessageLoadTask(activity, 5, result.mMessageInfo);
        }
    }
}
