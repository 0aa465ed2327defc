/*
 * Stand-in for waynell VideoListPlayer's TextureVideoView (not served): a TextureView that plays one video file,
 * looping, through android.media.MediaPlayer, muted or not, scaled to fit or to crop.
 */
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /** Told when the player is ready (before it starts) and when the video has started. */
    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mediaPlayer);

        void onVideoStarted();
    }

    private String videoPath;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean startWanted;
    private boolean mute;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private MediaPlayerCallback callback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    /** Plays the video path from its start (or once the surface is there). */
    public void start() {
        startWanted = true;
        if (surface == null || videoPath == null) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (callback != null) {
                    callback.onPrepared(mp);
                }
                mp.start();
                if (callback != null) {
                    callback.onVideoStarted();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                scaleVideo(width, height);
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    /** Stops playing; listener (may be null) hears the position it stopped at, then that it stopped. */
    public void stop(VideoStopListener listener) {
        startWanted = false;
        int position = 0;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) {
                // Not prepared yet: it stopped at the start.
            }
        }
        release();
        if (listener != null) {
            listener.onStopPosition(position);
            listener.onStopped();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void scaleVideo(int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The texture is stretched to the view; scale it back to the video's aspect, then fit or crop.
        float sx = (float) videoWidth / getWidth();
        float sy = (float) videoHeight / getHeight();
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(1f / sx, 1f / sy) : Math.min(1f / sx, 1f / sy);
        Matrix matrix = new Matrix();
        matrix.setScale(sx * scale, sy * scale, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (startWanted) {
            start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
