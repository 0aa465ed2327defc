/*
 * Stand-in for ExoMedia 4.x (com.devbrackets.android:exomedia, only the Kotlin 5.x rewrite is served): a play/pause
 * button over the video that hides itself two seconds after it shows, telling its visibility listener.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;

/**
 * Unlike ExoMedia's controls, there is no seek bar, position text or buffering indicator, and the
 * button shows Play or Pause as words rather than icons.
 */
public class VideoControls extends FrameLayout {
    private static final long HIDE_DELAY = 2000;
    private final Button playPauseButton;
    private VideoControlsVisibilityListener visibilityListener;
    private final Runnable hideRunnable = this::hide;

    VideoControls(Context context, final VideoView videoView) {
        super(context);
        playPauseButton = new Button(context);
        playPauseButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) videoView.pause();
            else videoView.start();
            updatePlayPause(videoView.isPlaying());
            show();
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updatePlayPause(false);
    }

    public void setVisibilityListener(VideoControlsVisibilityListener listener) {
        visibilityListener = listener;
    }

    void updatePlayPause(boolean playing) {
        playPauseButton.setText(playing ? "Pause" : "Play");
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
        if (visibilityListener != null) visibilityListener.onControlsHidden();
    }
}
