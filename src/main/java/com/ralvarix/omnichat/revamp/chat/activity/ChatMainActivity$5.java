package com.ralvarix.omnichat.revamp.chat.activity;

/**
 * Searches for the message matching the reply text.
 */
final class ChatMainActivity$5 implements Runnable {
    final ChatMainActivity activity;

    ChatMainActivity$5(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void run() {
        activity.presenter.searchMessageById(activity.replyMessageView.replyText);
    }
}
