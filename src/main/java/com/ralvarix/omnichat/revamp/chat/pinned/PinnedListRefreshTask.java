package com.ralvarix.omnichat.revamp.chat.pinned;

import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

/** Shows the pinned ids afresh in the open chat's message list; run on the main thread. */
public final class PinnedListRefreshTask implements Runnable {
    final PinnedMessages pinnedMessages;

    public PinnedListRefreshTask(PinnedMessages pinnedMessages) {
        this.pinnedMessages = pinnedMessages;
    }

    @Override
    public void run() {
        if (pinnedMessages.context instanceof ChatMainActivity && ((ChatMainActivity) pinnedMessages.context).messageAdapter != null) {
            ((ChatMainActivity) pinnedMessages.context).messageAdapter.setSelectedIds(pinnedMessages.getPinnedMessageIds());
        }
    }
}
