/*
 * Forwards drags on a voice message's wave seek bar to the shared VoiceMessagePlayer's player. The
 * seeking flag is true only between touch start and touch stop, so only user drags cause a seek.
 */
package com.ralvarix.omnichat.revamp.chat.helper;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VoiceMessagePlayer voicePlayer;
    SeekBarListener(VoiceMessagePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // updateProgress also sets the progress from code on every tick, and seeking is false
        // then, so those calls never seek; progress is in milliseconds because updateProgress sets
        // the bar's max to the player's duration.
        if (voicePlayer.seeking)
            voicePlayer.player.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        voicePlayer.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        voicePlayer.seeking = false;
    }
}
