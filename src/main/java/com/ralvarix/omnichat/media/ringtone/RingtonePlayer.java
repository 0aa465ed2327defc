package com.ralvarix.omnichat.media.ringtone;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound, once or over and over, until stopped.
 */
public class RingtonePlayer {
    public boolean isPlaying = false;
    private final Context context;
    private final int soundResId;
    private MediaPlayer player;

    public RingtonePlayer(Context context, int soundResId) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.soundResId = soundResId;
    }

    /**
     * Starts the sound from its beginning; a sound that can't be played is skipped.
     */
    public void play(boolean loop) {
        stop();
        try {
            player = MediaPlayer.create(context, soundResId);
        } catch (RuntimeException e) {
            player = null;
        }
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.start();
        isPlaying = true;
    }

    public void stop() {
        isPlaying = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
