/*
 * Asks the chat screen's presenter to find the message matching the reply view's replyText, which
 * is read when run() executes, not when this is created.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

/**
 * Searches for the message matching the reply text.
 */
final class ReplyMessageSearchRunnable implements Runnable {
    final ChatMainActivity activity;

    ReplyMessageSearchRunnable(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void run() {
        activity.presenter.searchMessageById(activity.replyMessageView.replyText);
    }
}
