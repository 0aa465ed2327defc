/*
 * Runs on the main looper after ChatTimeTask and writes each message's computed day label into the
 * chatTime view of its bound view holder, blanking the view when the label is empty.
 */
package com.ralvarix.omnichat.revamp.officialAccount.history;

import android.text.TextUtils;

import com.ralvarix.omnichat.revamp.officialAccount.e.MessageViewHolder;

final class ChatTimeUpdater implements Runnable {
    final ChatTimeTask task;

    ChatTimeUpdater(ChatTimeTask task) {
        this.task = task;
    }

    public final void run() {
        if (this.task.controller.activity == null) return;
        for (int i = 0; i < this.task.controller.activity.messages.size(); i++) {
            // Messages without a bound holder or chatTime view are skipped; their labels stay on
            // the Message only.
            if (this.task.controller.activity.messages.get(i) != null && this.task.controller.activity.messages.get(i).getHolder() != null && this.task.controller.activity.messages.get(i).getHolder().chatTime != null) {
                MessageViewHolder tmpHolder = this.task.controller.activity.messages.get(i).getHolder();
                if (!TextUtils.isEmpty(this.task.controller.activity.messages.get(i).getChatTime())) {
                    tmpHolder.chatTime.setText(this.task.controller.activity.messages.get(i).getChatTime());
                } else tmpHolder.chatTime.setText("");
            }
        }
    }
}
