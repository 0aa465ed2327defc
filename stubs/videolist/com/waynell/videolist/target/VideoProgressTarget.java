/*
 * Stand-in for the video target classes of waynell VideoListPlayer's demo app (not served): the Glide target
 * a video file downloads into, showing a progress bar meanwhile, then handing the file to its VideoTarget.
 */
package com.waynell.videolist.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class VideoProgressTarget extends SimpleTarget<File> {
    /** The video being downloaded, set by the row's adapter. */
    public String videoUrl;
    private final VideoTarget target;
    private final ProgressBar progressBar;

    public VideoProgressTarget(VideoTarget target, ProgressBar progressBar) {
        this.target = target;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        progressBar.setVisibility(View.GONE);
        target.onResourceReady(resource);
    }
}
