/*
 * Glide target of fixed width and height for a video message. When its bitmap is ready, the bitmap
 * itself is not used; instead the local path resolved from the message goes to the holder's
 * videoResourceReady, which may start playback if the holder is already active.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

public final class ThumbnailLoadTarget extends com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> {
    final SightMessageViewHolder holder;
    final MessageInfo info;

    public ThumbnailLoadTarget(SightMessageViewHolder holder, int width, int height, MessageInfo info) {
        super(width, height);
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
        holder.videoResourceReady(ChatFileUtils.resolveLocalImageUrl(info));
    }
}
