/*
 * Video message row that plays a muted, square, center-cropped clip over a thumbnail, driven by
 * the videolist library through the VideoHolder and ListItem callbacks. The video path arrives
 * through videoResourceReady, from ThumbnailLoadTarget or ThumbnailRequestListener, while
 * setActive marks the row for playback. Whichever of the two comes second calls start, using
 * activeState to know. deactivate stops the video, keeps the stop position for the next
 * videoPrepared seek and restores the thumbnail through videoStopped. videoBeginning fades the
 * thumbnail out, and onAnimationEnd then hides it.
 */
package com.ralvarix.omnichat.revamp.chat.viewholder;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;
import com.waynell.videolist.widget.TextureVideoView;

public class SightMessageViewHolder extends ChatMessageViewHolder implements ViewPropertyAnimatorListener,
        com.waynell.videolist.target.VideoHolder, com.waynell.videolist.visibility.items.ListItem {
    public LinearLayout rootLayout;
    public BoundedRelativeLayout containerLayout;
    public ProgressBar progressBar;
    public TextView unreadView;
    public TextureVideoView videoView;
    public LinearLayout replyLayout;
    public TextView replyUsernameView;
    public TextView replyMessageView;
    public DonutProgress downloadProgress;
    /**
     * The same context that is passed to setup; it is also used for the screen size below.
     */
    public  Context holderContext;
    public FrameLayout videoLayout;
    public ImageView thumbnailView;
    public View itemRoot;
    /**
     * Wraps this holder so the library can call back into it, and videoPreloadTarget pairs that
     * target with progressBar.
     */
    private final com.waynell.videolist.target.VideoTarget videoTarget;
    public final com.waynell.videolist.target.VideoProgressTarget videoPreloadTarget;
    private String tag = SightMessageViewHolder.class.getSimpleName();


    /**
     * Constructor.
     *
     * @param view    Item view reference.
     * @param adapter Adapter that owns this holder.
     * @param context Context the holder is shown in.
     */
    public SightMessageViewHolder(View view, MessageAdapter adapter, Context context) {
        super(view);
        this.holderContext = context;
        itemRoot = view;
        videoView = (TextureVideoView) view.findViewById(R.id.video_view);
        rootLayout = (LinearLayout) itemRoot.findViewById(R.id.root);
        containerLayout = (BoundedRelativeLayout) itemRoot.findViewById(R.id.rl);
        progressBar = (ProgressBar) itemRoot.findViewById(R.id.progressBar);
        unreadView = (TextView) view.findViewById(R.id.txtUnreadMsg);
        replyLayout = (LinearLayout) itemRoot.findViewById(R.id.reply_message_layout);
        replyUsernameView = (TextView) itemRoot.findViewById(R.id.reply_message_username);
        replyMessageView = (TextView) itemRoot.findViewById(R.id.reply_message);
        downloadProgress = (DonutProgress) view.findViewById(R.id.progress);
        videoLayout = (FrameLayout) itemRoot.findViewById(R.id.video_layout);
        thumbnailView = (ImageView) itemRoot.findViewById(R.id.thumbnail);
        // The square side is two thirds of the screen width, with integer division first: a width
        // of 1080 gives 1080/12 = 90, times 8 = 720, and a width of 1000 gives 83 × 8 = 664.
        int size = AppUtils.getScreenSize(holderContext).x / 12 * 8;
        videoLayout.getLayoutParams().width = size;
        videoLayout.getLayoutParams().height = size;
        videoLayout.requestLayout();
        // The video starts invisible. videoBeginning() raises it to full opacity while the thumbnail is
        // animated out.
        videoView.setAlpha(0.0f);
        videoTarget = new com.waynell.videolist.target.VideoTarget(this);
        videoPreloadTarget = new com.waynell.videolist.target.VideoProgressTarget(videoTarget, progressBar);
        videoView.setScaleType(com.waynell.videolist.widget.ScaleType.CENTER_CROP);
        // Clips in this row always play muted.
        videoView.setMute(true);
        setup(adapter, context);
    }

    /**
     * Last positive position reported through the wrapper in deactivate(listener). videoPrepared(MediaPlayer) seeks
     * back to it.
     */
    private int seekPosition = 0;

    /**
     * 0 initially, 1 after setActive(int), 2 after deactivate(listener). videoResourceReady(String) calls videoView.start() only in
     * state 1.
     */
    public int activeState = 0;
      /**
       * Last path from videoResourceReady; setActive starts playback only when it is non-null.
       */
      public  String videoPath;

    @Override
    public void onAnimationEnd(View view) {
        // This holder is the listener only for the thumbnail animation set in videoBeginning(), so the
        // thumbnail leaves the layout once it ends.
        view.setVisibility(View.GONE);
    }

    /**
     * Nothing happens on cancel, because videoStopped restores the alpha and visibility itself
     * after cancelling.
     */
    @Override
    public void onAnimationCancel(View view) {

    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public final TextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Called when playback begins: the video turns opaque, and any running thumbnail animation is
     * cancelled before a new fade to zero, which ends with onAnimationEnd hiding the thumbnail.
     */
    @Override
    public final void videoBeginning() {
        videoView.setAlpha(1.0f);
        ViewCompat.animate(thumbnailView).cancel();
        ViewCompat.animate(thumbnailView).setListener(this).alpha(0.0f);
    }

    /**
     * The cancel comes first so that a running fade stops before the thumbnail is made opaque and
     * visible again and the video is hidden.
     */
    @Override
    public final void videoStopped() {
        ViewCompat.animate(thumbnailView).cancel();
        videoView.setAlpha(0.0f);
        thumbnailView.setAlpha(1.0f);
        thumbnailView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Seeks to seekPosition, which stays 0 until a deactivate has reported a positive stop
     * position. An IllegalStateException from the player is caught so that preparing does not
     * crash the row.
     */
    @Override
    public final void videoPrepared(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(seekPosition);
            return;
        } catch (IllegalStateException ex) {
            ex.fillInStackTrace();
        }
    }


    /**
     * A null path still overwrites the stored one, so a later setActive will not start anything.
     */
    @Override
    public final void videoResourceReady(String videoPath) {
        this.videoPath = videoPath;
        // A path arriving after activation calls videoView.start() at once. Before activation it is
        // only stored until setActive(int) runs.
        if (this.videoPath != null) {
            videoView.setVideoPath(this.videoPath);
            if (activeState == 1) {
                videoView.start();
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Marks the row active and, if a path is already known, starts playback and hides the progress
     * bar.
     */
    @Override
    public final void setActive(int position) {
        if (videoPath != null)
            new StringBuilder().append("setActive ").append(position).append(" path ").append(videoPath);
        // Set even without a path, so a later videoResourceReady(String) sees the active state.
        activeState = 1;
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * State 2 is set first, so a path arriving during or after the stop is stored but not started.
     */
    @Override
    public final void deactivate(final com.waynell.videolist.widget.VideoStopListener listener) {
        activeState = 2;
        // The wrapper records positive stop positions before passing both callbacks on to the
        // caller's listener, which may be null.
        videoView.stop(new com.waynell.videolist.widget.VideoStopListener() {
            @Override
            public final void onStopped() {
                if (listener != null)
                    listener.onStopped();
            }


            @Override
            public final void onStopPosition(int position) {
                // A zero or negative position keeps the previous one. For example, a stop at 4200
                // stores 4200, which the next videoPrepared passes to seekTo.
                if (position > 0)
                    seekPosition = position;
                if (listener != null) {
                    listener.onStopPosition(position);
                    return;
                }
            }
        });
        // The views are reset at once, without waiting for onStopped.
        videoStopped();
    }

}
