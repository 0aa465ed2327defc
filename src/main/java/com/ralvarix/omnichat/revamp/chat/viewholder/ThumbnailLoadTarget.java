package com.ralvarix.omnichat.revamp.chat.viewholder;

import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

public final class ThumbnailLoadTarget extends com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap> {
    final SightMessageViewHolder holder;
    final MessageInfo info;

    public ThumbnailLoadTarget(SightMessageViewHolder paramVideoMessageViewHolder, int paramInt1, int paramInt2, MessageInfo paramInfo) {
        super(paramInt1, paramInt2);
        holder = paramVideoMessageViewHolder;
        info = paramInfo;
    }

    @Override
    public final void onResourceReady(android.graphics.Bitmap paramObject, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> paramd) {
        String str = ChatFileUtils.resolveLocalImageUrl(info);
        holder.videoResourceReady(str);
    }
}
