/*
 * Plays a chat video inline, muted, inside a square list cell, and shows a thumbnail until
 * playback begins. A path arrives through videoResourceReady(String). Playback starts through
 * setActive(int), or at once when the path arrives if the holder is already active, and
 * deactivate(VideoStopListener) stops it. activeState and lastPosition are shared across these
 * calls: deactivate saves the stop position, videoPrepared(MediaPlayer) seeks back to it, and a
 * new path resets it. The holder is also the listener for its own thumbnail fade.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.b;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;
import com.waynell.videolist.widget.TextureVideoView;

public class AutoPlayVideoViewHolder extends RecyclerView.ViewHolder implements ViewPropertyAnimatorListener, com.waynell.videolist.target.VideoHolder, com.waynell.videolist.visibility.items.ListItem {
    /**
     * Wraps videoTarget together with progressBar, and is the only public handle to the target
     * chain built in the constructor.
     */
    public final com.waynell.videolist.target.VideoProgressTarget preloadTarget;
    private final com.waynell.videolist.target.VideoTarget videoTarget;
    public String videoPath;
    public Context context;
    public View itemView;
    public TextureVideoView videoView;
    public ProgressBar progressBar;
    public ImageView thumbnail;
    public LinearLayout rootLayout;
    public BoundedRelativeLayout bubbleLayout;
    public DonutProgress progressDonut;
    public FrameLayout videoLayout;
    public ImageView deleteImage;
    public TextView dateTimeText;
    private String TAG = AutoPlayVideoViewHolder.class.getSimpleName();
    // 1 once the item has been activated, 2 once it has been deactivated
    public int activeState = 0;
    /**
     * Playback position in milliseconds, the unit MediaPlayer.seekTo takes; 0 means start from the
     * beginning.
     */
    private int lastPosition = 0;

    public AutoPlayVideoViewHolder(View itemView, Context context) {

        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.videoView = (TextureVideoView) itemView.findViewById(R.id.video_view);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
        bubbleLayout = (BoundedRelativeLayout) itemView.findViewById(R.id.rl);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        progressDonut = (DonutProgress) itemView.findViewById(R.id.progress);
        this.videoLayout = (FrameLayout) itemView.findViewById(R.id.video_layout);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        // Square video area, two thirds of the screen width
        int screenWidth = AppUtils.getScreenSize(context).x;
        // Integer division runs first, so the size rounds down to a multiple of 8: a 1000 px
        // screen gives 1000 / 12 = 83, then 83 * 8 = 664, not 666.
        int videoWidth = screenWidth / 12 * 8;
        videoLayout.getLayoutParams().width = videoWidth;
        videoLayout.getLayoutParams().height = videoWidth;
        videoLayout.requestLayout();
        // Kept invisible until videoBeginning() runs, so the thumbnail shows while the video loads.
        videoView.setAlpha(0);
        videoTarget = new com.waynell.videolist.target.VideoTarget(this);
        preloadTarget = new com.waynell.videolist.target.VideoProgressTarget(videoTarget, progressBar);
        // Center crop fills the square with the video and trims whichever side is longer.
        videoView.setScaleType(com.waynell.videolist.widget.ScaleType.CENTER_CROP);
        videoView.setMute(true);
        dateTimeText = (TextView) itemView.findViewById(R.id.text_view_date_time);
        deleteImage = (ImageView) itemView.findViewById(R.id.image_view_delete);
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        // Registered only on the thumbnail fade, so this takes the thumbnail out of layout once it
        // reaches zero alpha; videoStopped() makes it visible again.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    @Override
    public final TextureVideoView getVideoView() {
        return videoView;
    }

    @Override
    public final void videoBeginning() {
        videoView.setAlpha(1);
        // A fade still running is cancelled before a new one starts, so two fades never act on the
        // thumbnail at once.
        ViewCompat.animate(thumbnail).cancel();
        ViewCompat.animate(thumbnail).setListener(this).alpha(0.0F);
    }

    @Override
    public final void videoStopped() {
        // The fade is cancelled before alpha and visibility are restored, so the running fade
        // cannot leave the thumbnail transparent or gone afterwards.
        ViewCompat.animate(thumbnail).cancel();
        videoView.setAlpha(0);
        thumbnail.setAlpha(1);
        thumbnail.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void videoPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                // Resumes from the position deactivate saved, for example 4200 after a stop at 4.2
                // seconds. A seek on a player in the wrong state throws IllegalStateException,
                // which is caught here so it does not propagate.
                mediaPlayer.seekTo(lastPosition);
            } catch (IllegalStateException e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public final void videoResourceReady(String path) {
        // Only a different non-null path resets the saved position. The same path keeps it, and a
        // null path also keeps it but clears videoPath, so nothing is set on the view.
        if (path != null && !path.equals(this.videoPath)) {
            lastPosition = 0;
        }
        this.videoPath = path;
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            // A path that arrives after activation starts playback at once. Before activation it
            // is only set, and setActive(int) starts it later.
            if (activeState == 1) {
                videoView.start();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void setActive(int position) {
        if (videoPath != null) {
            new StringBuilder("setActive ").append(position).append(" path ").append(videoPath);
        }
        // Marked active even without a path, so a later videoResourceReady(String) still starts playback.
        activeState = 1;
        // The position argument plays no part in playback; starting depends only on whether a path
        // has already arrived.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void deactivate(final com.waynell.videolist.widget.VideoStopListener listener) {
        activeState = 2;
        // The wrapper records the stop position and then passes both callbacks on to the caller's
        // listener, which may be null.
        videoView.stop(new com.waynell.videolist.widget.VideoStopListener() {

            @Override
            public final void onStopped() {
                if (listener != null) {
                    listener.onStopped();
                }
            }

            @Override
            public final void onStopPosition(int position) {
                // A reported position of 0 is ignored, so an earlier saved position survives a
                // stop that reports no progress.
                if (position > 0) {
                    lastPosition = position;
                }
                if (listener != null) {
                    listener.onStopPosition(position);
                }
            }
        });
        // The thumbnail is restored right away rather than after the stop callback.
        videoStopped();
    }
}
