package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

public final class ChatMediaHandler$2 implements com.waynell.videolist.widget.VideoStopListener {
    final ChatMediaHandler handler;
    final ChatMainActivity activity;

    public ChatMediaHandler$2(ChatMediaHandler chatmediahandler,
                      ChatMainActivity chatmainactivity) {
        handler = chatmediahandler;
        activity = chatmainactivity;
    }


    @Override
    public final void onStopPosition(int i1) {
    }


    /**
     * The no-argument callback refreshes the chat's video list. The int variant is ignored.
     */
    @Override
    public final void onStopped() {
        activity.videoListManager.refresh();
    }
}
