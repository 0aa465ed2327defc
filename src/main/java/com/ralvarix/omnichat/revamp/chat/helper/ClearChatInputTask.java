/*
 * Runnable that empties the chat screen's message input. run casts sender.context to
 * ChatMainActivity, so it throws with any other context.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

public final class ClearChatInputTask implements Runnable {
    final MessageSender sender;

    public ClearChatInputTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        ((ChatMainActivity) sender.context).chatInputController.messageEditText.setText("");
    }
}
