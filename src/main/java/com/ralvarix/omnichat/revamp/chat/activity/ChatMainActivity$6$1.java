package com.ralvarix.omnichat.revamp.chat.activity;

import android.text.TextUtils;
import android.view.View;

import com.ralvarix.omnichat.revamp.chat.viewholder.ChatMessageViewHolder;

/**
 * Pushes the computed chatTime into row views that are already bound. Messages without a holder or
 * time view are skipped, and an empty chatTime hides the view.
 */
final class ChatMainActivity$6$1 implements Runnable {
    final ChatMainActivity$6 task;

    ChatMainActivity$6$1(ChatMainActivity$6 chatMainActivity$6) {
        this.task = chatMainActivity$6;
    }

    @Override
    public final void run() {
        for (int i = 0; i < task.messages.size(); i++) {
            if (task.messages.get(i) == null)
                continue;

            if (task.messages.get(i).roomHolder == null)
                continue;

            if (task.messages.get(i).roomHolder instanceof ChatMessageViewHolder) {
                if (((ChatMessageViewHolder) task.messages.get(i).roomHolder).chatTimeView == null)
                    continue;

                ChatMessageViewHolder holder = (ChatMessageViewHolder) task.messages.get(i).roomHolder;
                if (!TextUtils.isEmpty(task.messages.get(i).chatTime)) {
                    holder.chatTimeView.setVisibility(View.VISIBLE);
                    holder.chatTimeView.setText(task.messages.get(i).chatTime);
                } else {
                    holder.chatTimeView.setText("");
                    holder.chatTimeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
