package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

/**
 * Glide target for a sight row whose video is already on the device: once its picture has loaded,
 * the holder gets the local file.
 */
public final class SightVideoPathTarget extends SimpleTarget<Bitmap> {
    final SightViewHolder holder;
    final MessageInfo messageInfo;

    public SightVideoPathTarget(SightViewHolder holder, int width, int height, MessageInfo messageInfo) {
        super(width, height);
        this.holder = holder;
        this.messageInfo = messageInfo;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        holder.videoResourceReady(ChatFileUtils.resolveLocalImageUrl(messageInfo));
    }
}
