/*
 * Runnable that empties the broadcast screen's text input. run casts sender.context to
 * SendBroadcastActivity, so it throws with any other context.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.broadcast.activity.SendBroadcastActivity;

public final class ClearBroadcastInputTask implements Runnable {
    final MessageSender sender;

    public ClearBroadcastInputTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        ((SendBroadcastActivity) sender.context).inputPanel.editText.setText("");
    }
}
