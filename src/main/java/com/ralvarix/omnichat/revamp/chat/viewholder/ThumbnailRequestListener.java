/*
 * Glide request listener for a download whose resource is a File. On success it passes the file's
 * absolute path to the holder's videoResourceReady. Both callbacks return false, so Glide
 * continues to its target as usual, and a resource that is not a File fails the cast.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

public final class ThumbnailRequestListener implements com.bumptech.glide.request.RequestListener {
    final SightMessageViewHolder holder;

    public ThumbnailRequestListener(SightMessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        holder.videoResourceReady(((File)resource).getAbsolutePath());
        return false;
    }
}
