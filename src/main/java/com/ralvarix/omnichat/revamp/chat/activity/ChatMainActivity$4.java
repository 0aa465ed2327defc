package com.ralvarix.omnichat.revamp.chat.activity;

/**
 * Runs the message search after the 500 ms delay.
 */
final class ChatMainActivity$4 implements Runnable {
    final ChatMainActivity activity;

    ChatMainActivity$4(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void run() {
        activity.presenter.searchMessage();
    }
}
