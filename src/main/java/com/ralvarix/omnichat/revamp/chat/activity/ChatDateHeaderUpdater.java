/*
 * Applies date labels that were already worked out to rows that are bound on screen. For each
 * message in the task's list that has a ChatMessageViewHolder with a time view, a non-empty
 * chatTime is shown and an empty or null one is cleared and hidden. Null entries, entries without
 * a holder, other holder types and holders without a time view are left untouched.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

import android.text.TextUtils;
import android.view.View;

import com.ralvarix.omnichat.revamp.chat.viewholder.ChatMessageViewHolder;

/**
 * Pushes the computed chatTime into row views that are already bound. Messages without a holder or
 * time view are skipped, and an empty chatTime hides the view.
 */
final class ChatDateHeaderUpdater implements Runnable {
    /**
     * The messages list and each chatTime are read from this task on every pass of the loop.
     */
    final ChatDateHeaderTask task;

    ChatDateHeaderUpdater(ChatDateHeaderTask task) {
        this.task = task;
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
                    // TextUtils.isEmpty treats null and "" alike, so both end up here. The old
                    // text is cleared and GONE makes the view take no space in the row.
                    holder.chatTimeView.setText("");
                    holder.chatTimeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
