package com.ralvarix.omnichat.revamp.broadcast.holder;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.Request;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;
import com.waynell.videolist.target.VideoHolder;
import com.waynell.videolist.target.VideoProgressTarget;
import com.waynell.videolist.target.VideoTarget;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.widget.ScaleType;
import com.waynell.videolist.widget.TextureVideoView;
import com.waynell.videolist.widget.VideoStopListener;

/**
 * Broadcast short-video ("sight") row: a still picture until the video file is downloaded and the
 * row is the active one of the list, then the muted video playing in its place.
 */
public class SightViewHolder extends BaseViewHolder implements VideoHolder, ListItem {
    public RelativeLayout container;
    public ImageView imageView;
    public TextureVideoView videoView;
    public View placeholderView;
    public final VideoProgressTarget target;
    public Request pendingRequest;
    /** 0 while the file is not on the device, 1 once it is. */
    public int downloadState;
    public String videoPath;
    private boolean active;

    public SightViewHolder(View itemView, Context context) {
        super(itemView);
        container = itemView.findViewById(R.id.relative_layout_container);
        imageView = itemView.findViewById(R.id.image_view_image);
        videoView = itemView.findViewById(R.id.video_view);
        placeholderView = itemView.findViewById(R.id.image_view_status);
        // A square of two thirds of the screen width, as the chat's video rows.
        int size = AppUtils.getScreenSize(context).x / 12 * 8;
        container.getLayoutParams().width = size;
        container.getLayoutParams().height = size;
        videoView.setScaleType(ScaleType.CENTER_CROP);
        videoView.setMute(true);
        target = new VideoProgressTarget(new VideoTarget(this), (ProgressBar) itemView.findViewById(R.id.progress_bar_loading));
        resetViews();
    }

    /** Back to the still picture, the video hidden. */
    public void resetViews() {
        videoPath = null;
        active = false;
        videoStopped();
    }

    @Override
    public TextureVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void videoBeginning() {
        videoView.setAlpha(1);
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void videoStopped() {
        videoView.setAlpha(0);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void videoPrepared(MediaPlayer mediaPlayer) {
    }

    @Override
    public void videoResourceReady(String path) {
        downloadState = 1;
        videoPath = path;
        videoView.setVideoPath(path);
        if (active) {
            videoView.start();
        }
    }

    @Override
    public void setActive(int position) {
        active = true;
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }

    @Override
    public void deactivate(VideoStopListener listener) {
        active = false;
        videoView.stop(listener);
        videoStopped();
    }
}
