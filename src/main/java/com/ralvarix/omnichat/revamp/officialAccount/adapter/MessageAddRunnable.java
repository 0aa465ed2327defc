/*
 * Appends one message to the adapter's list and reports the insert at the new last index. It then
 * runs the optional callback before the adapter's onMessagesChanged hook. It changes the adapter's
 * public list directly, with no posting of its own.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import com.ralvarix.omnichat.revamp.officialAccount.model.Message;

public final class MessageAddRunnable implements Runnable {
    final Message message;
    final MessageAdapter.UpdateCallback callback;
    final MessageAdapter adapter;

    public MessageAddRunnable(MessageAdapter adapter, Message message, MessageAdapter.UpdateCallback callback) {
        this.adapter = adapter;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        adapter.messages.add(message);
        adapter.notifyItemInserted(adapter.messages.size() - 1);
        if (callback != null) {
            callback.onComplete();
        }
        adapter.onMessagesChanged();
    }
}
