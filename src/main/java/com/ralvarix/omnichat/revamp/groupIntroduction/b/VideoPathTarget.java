/*
 * Bridges a Glide bitmap load to AutoPlayVideoViewHolder. When the load finishes, it resolves the
 * message's local path and hands it to videoResourceReady(String), which may start playback.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.graphics.drawable.Drawable;

import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

public final class VideoPathTarget extends com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> {
    final AutoPlayVideoViewHolder viewHolder;
    final MessageInfo messageInfo;

    public VideoPathTarget(AutoPlayVideoViewHolder viewHolder, int width, int height, MessageInfo messageInfo) {
        super(width, height);
        this.viewHolder = viewHolder;
        this.messageInfo = messageInfo;
    }

    @Override
    public final void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
        // The decoded bitmap is not used; the finished load only serves as the signal, and the
        // path comes from the message info each time.
        this.viewHolder.videoResourceReady(ChatFileUtils.resolveLocalImageUrl(this.messageInfo));
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
