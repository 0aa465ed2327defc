/*
 * Connects the chat scroll listener to the message adapter. When the base class calls loadMore,
 * the loadRequested flag is set and the request is forwarded to the adapter's apiClient. apiClient
 * must be assigned beforehand, or the call throws.
 */
package com.ralvarix.omnichat.revamp.officialAccount.adapter;

import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.f.ChatScrollListener;
import com.ralvarix.omnichat.widgets.SpeedyLinearLayoutManager;

public final class MessageChatScrollListener extends ChatScrollListener {
    private final MessageAdapter adapter;

    public MessageChatScrollListener(MessageAdapter adapter, OfficialAccountChatRoomActivity activity, SpeedyLinearLayoutManager layoutManager) {
        super(activity, layoutManager);
        this.adapter = adapter;
    }

    @Override
    public final void loadMore() {
        loadRequested = true;
        adapter.apiClient.onLoadMore();
    }
}
