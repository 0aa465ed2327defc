/*
 * Removes oldMessage from the adapter's list by equality, then appends newMessage and
 * currentMessage at the end, in that order. After a full refresh it runs the optional callback and
 * then onMessagesChanged. If oldMessage is absent, nothing is removed and both messages are still
 * appended.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import com.ralvarix.omnichat.revamp.officialAccount.model.Message;

public final class ReplaceMessageRunnable implements Runnable {
    final Message firstMessage;
    final Message secondMessage;
    final Message oldMessage;
    final MessageAdapter.UpdateCallback callback;
    final MessageAdapter adapter;

    public ReplaceMessageRunnable(MessageAdapter adapter, Message oldMessage, Message newMessage, Message currentMessage, MessageAdapter.UpdateCallback callback) {
        this.adapter = adapter;
        this.oldMessage = oldMessage;
        this.firstMessage = newMessage;
        this.secondMessage = currentMessage;
        this.callback = callback;
    }

    @Override
    public void run() {
        adapter.messages.remove(oldMessage);
        adapter.messages.add(firstMessage);
        adapter.messages.add(secondMessage);
        // The new messages land at the end rather than at the removed index, so the whole list is
        // refreshed instead of single positions.
        adapter.notifyDataSetChanged();
        if (callback != null)
            callback.onComplete();
        adapter.onMessagesChanged();
    }
}
