/*
 * Replaces the adapter's contents in place by clearing its existing list and adding the given
 * messages, so the same list object is kept. It then refreshes every row and runs
 * onMessagesChanged. An empty argument leaves the chat empty.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import java.util.ArrayList;

public final class SetMessagesRunnable implements Runnable {
    final ArrayList messages;
    final MessageAdapter adapter;

    public SetMessagesRunnable(MessageAdapter adapter, ArrayList messages) {
        this.adapter = adapter;
        this.messages = messages;
    }

    @Override
    public void run() {
        if (adapter.messages.size() > 0) {
            adapter.messages.clear();
        }
        adapter.messages.addAll(messages);
        adapter.notifyDataSetChanged();
        adapter.onMessagesChanged();
    }
}
