package com.ralvarix.omnichat.revamp.chat.viewholder;

import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

public final class ThumbnailRequestListener implements com.bumptech.glide.f.f_2 {
    final VideoMessageViewHolder2 holder;

    public ThumbnailRequestListener(VideoMessageViewHolder2 paramVideoMessageViewHolder) {
        holder = paramVideoMessageViewHolder;
    }

    @Override
    public final boolean a(GlideException paramGlideException, Object paramObject) {
        return false;
    }

    /**
     * The result is cast to File, so this listener fits only requests that load a File. Both
     * callbacks return false.
     */
    @Override
    public final boolean a(Object paramObject1, Object paramObject2) {
        String str = ((File)paramObject1).getAbsolutePath();
        holder.a(str);
        return false;
    }
}
