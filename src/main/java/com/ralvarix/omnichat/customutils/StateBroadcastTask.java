/*
 * Stores a download state on the message, asks the media scanner to index its local file, and
 * broadcasts the updated message with its list position and tag for the chat screen.
 */
package com.ralvarix.omnichat.customutils;

import android.content.Context;
import android.content.Intent;

import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

final class StateBroadcastTask implements Runnable {
    private final MessageInfo info;
    private final Context context;
    private final int state;
    private final int position;

    StateBroadcastTask(MessageInfo info, Context context, int state, int position) {
        this.info = info;
        this.context = context;
        this.state = state;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            // Own messages take the state as send state, others as read state.
            if (this.info.getIsMine(context)) {
                this.info.sendState = state;
            } else {
                this.info.readState = state;
            }

            ChatFileUtils.notifyMediaScanner(ChatFileUtils.resolveLocalPath(this.info), context);

            // This first broadcast carries an Intent with no action or extras.
            context.sendBroadcast(new Intent());

            Intent intent = new Intent("com.ralvarix.omnichat.intent.action.ACTION_UPLOAD_DOWNLOAD");
            intent.putExtra("position", position);
            intent.putExtra("tag", this.info.tag);
            intent.putExtra("chat", this.info);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure, in the scan or either broadcast, is swallowed.
            e.fillInStackTrace();
        }
    }
}
