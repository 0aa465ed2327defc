/*
 * Video stop listener for the chat screen. The no-argument stop refreshes the activity's video
 * list manager, and the position-based callback has an empty body.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;

public final class ChatVideoStopListener implements com.waynell.videolist.widget.VideoStopListener {
    final ChatMediaHandler handler;
    final ChatMainActivity activity;

    public ChatVideoStopListener(ChatMediaHandler handler,
                      ChatMainActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }


    @Override
    public final void onStopPosition(int position) {
    }


    /**
     * The no-argument callback refreshes the chat's video list. The int variant is ignored.
     */
    @Override
    public final void onStopped() {
        activity.videoListManager.refresh();
    }
}
