/*
 * Glide request listener that passes a downloaded video file's absolute path to the auto-play row
 * holder.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import com.bumptech.glide.load.engine.GlideException;

import java.io.File;

public final class VideoDownloadListener implements com.bumptech.glide.request.RequestListener {
    final AutoPlayVideoViewHolder viewHolder;

    public VideoDownloadListener(AutoPlayVideoViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // The resource is cast to File, so the request must load files; any other resource type
        // throws ClassCastException.
        File file = (File) resource;
        this.viewHolder.videoResourceReady(file.getAbsolutePath());
        // Returning false lets Glide still deliver the resource to the request's target.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's default handling; the holder is not told.
        return false;
    }
}
