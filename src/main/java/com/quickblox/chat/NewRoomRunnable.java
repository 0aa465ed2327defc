/*
 * Posted by GroupChatManager when a stanza reveals a room it had not seen before; run iterates
 * over that manager's listener set while holding the room in chat.
 */
package com.quickblox.chat;

import java.util.Collections;

final class NewRoomRunnable implements Runnable {
    final GroupChatManager manager;
    final ChatContact chat;

    @Override
    public final void run() {
        for (Object listener : Collections.unmodifiableCollection(this.manager.listeners)) {
        }
    }

    NewRoomRunnable(GroupChatManager manager, ChatContact chat) {
        this.manager = manager;
        this.chat = chat;
    }
}
