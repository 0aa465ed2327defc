/*
 * Stand-in for ExoMedia 4.x (com.devbrackets.android:exomedia, only the Kotlin 5.x rewrite is served): plays a URI
 * through Android's own VideoView (MediaPlayer), with VideoControls on top; a tap shows the controls.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView player;
    private final VideoControls videoControls;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        videoControls = new VideoControls(context, this);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> showControls());
    }

    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
    }

    /**
     * With a null listener, this and setOnCompletionListener throw NullPointerException when the
     * event comes, whereas ExoMedia's VideoView takes null as no listener.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> {
            videoControls.updatePlayPause(false);
            listener.onCompletion();
        });
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
        videoControls.updatePlayPause(true);
    }

    public void pause() {
        player.pause();
        videoControls.updatePlayPause(false);
    }

    /** Stops and drops the media; a new URI is needed to play again. */
    public void reset() {
        player.stopPlayback();
        videoControls.updatePlayPause(false);
    }

    public void release() {
        player.stopPlayback();
    }

    public void showControls() {
        videoControls.show();
    }
}
