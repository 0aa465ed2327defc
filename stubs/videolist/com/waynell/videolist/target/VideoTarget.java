/*
 * Stand-in for the video target classes of waynell VideoListPlayer's demo app (not served): hands a
 * downloaded video file to its row.
 */
package com.waynell.videolist.target;

import java.io.File;

public class VideoTarget {
    private final VideoHolder holder;

    public VideoTarget(VideoHolder holder) {
        this.holder = holder;
    }

    public void onResourceReady(File file) {
        holder.videoResourceReady(file.getAbsolutePath());
    }
}
