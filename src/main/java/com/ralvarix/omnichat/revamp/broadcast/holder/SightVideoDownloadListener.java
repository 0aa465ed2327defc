/*
 * Glide listener for a sight row's video download: the ready resource is taken as a File, and its
 * absolute path goes to SightViewHolder.videoResourceReady, which loads it and plays it if the row
 * is active.
 */
package com.ralvarix.omnichat.revamp.broadcast.holder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/** Listens to a sight row's video download and hands the downloaded file to the holder. */
public final class SightVideoDownloadListener implements RequestListener {
    final SightViewHolder holder;

    public SightVideoDownloadListener(SightViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        holder.videoResourceReady(((File) resource).getAbsolutePath());
        // Returning false lets Glide go on with its normal handling of the result.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // A failure is ignored, so the row keeps its still picture.
        return false;
    }
}
