package com.ralvarix.omnichat.revamp.chat.viewholder;

import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;

public final class ThumbnailLoadTarget extends com.bumptech.glide.f.a.f_2 {
    final VideoMessageViewHolder2 holder;
    final MessageInfo info;

    public ThumbnailLoadTarget(VideoMessageViewHolder2 paramVideoMessageViewHolder, int paramInt1, int paramInt2, MessageInfo paramInfo) {
        super(paramInt1, paramInt2);
        holder = paramVideoMessageViewHolder;
        info = paramInfo;
    }

    @Override
    public final void a(Object paramObject, com.bumptech.glide.f.b.d_2 paramd) {
        String str = ChatFileUtils.resolveLocalImageUrl(info);
        holder.a(str);
    }
}
