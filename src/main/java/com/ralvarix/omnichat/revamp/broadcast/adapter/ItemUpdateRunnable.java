/*
 * Posted by BroadcastAdapter.updateItem to swap one row's MessageInfo and redraw that row on the
 * main thread.
 */
package com.ralvarix.omnichat.revamp.broadcast.adapter;

import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

public final class ItemUpdateRunnable implements Runnable {
    final BroadcastAdapter adapter;
    final int position;
    final MessageInfo info;

    public ItemUpdateRunnable(BroadcastAdapter adapter, int position, MessageInfo info) {
        this.adapter = adapter;
        this.position = position;
        this.info = info;
    }

    @Override
    public final void run() {
        // The list can change after the update is posted, so an empty list or an index past its
        // end skips the update.
        if (adapter.items.size() == 0) {
            return;
        }
        if (position > adapter.items.size() - 1) {
            return;
        }
        BroadcastMessage msgObj = (BroadcastMessage) adapter.items.get(position);
        msgObj.setContent(info);
        adapter.notifyItemChanged(position);
    }
}
