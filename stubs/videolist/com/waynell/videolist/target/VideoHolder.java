/*
 * Stand-in for the video target classes of waynell VideoListPlayer's demo app (not served): a list row that
 * shows a video, told when its file is downloaded and when playback begins, is prepared or stops.
 */
package com.waynell.videolist.target;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

public interface VideoHolder {
    TextureVideoView getVideoView();

    void videoBeginning();

    void videoStopped();

    void videoPrepared(MediaPlayer mediaPlayer);

    void videoResourceReady(String path);
}
