/*
 * Runs the presenter's message search when handleAdapterResult posts it, 500 ms after a check
 * record id result.
 */
package com.ralvarix.omnichat.revamp.chat.activity;

final class MessageSearchRunnable implements Runnable {
    final ChatMainActivity activity;

    MessageSearchRunnable(ChatMainActivity chatMainActivity) {
        this.activity = chatMainActivity;
    }

    @Override
    public final void run() {
        activity.presenter.searchMessage();
    }
}
