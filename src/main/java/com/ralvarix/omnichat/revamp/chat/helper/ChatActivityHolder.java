package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

/** Keeps the chat screen that is in front, and a flag its resume turns off. */
public final class ChatActivityHolder {
    public ChatMainActivity chatActivity;
    public boolean enabled;

    public ChatActivityHolder(ChatMainActivity chatActivity) {
        this.chatActivity = chatActivity;
    }
}
