/*
 * Wraps a WebRTC audio track so that callers can only mute or unmute it.
 */
package com.quickblox.videochat.webrtc;

import org.webrtc.AudioTrack;

public final class AudioTrackWrapper {
    AudioTrack audioTrack;

    AudioTrackWrapper(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public final void setEnabled(boolean enabled) {
        this.audioTrack.setEnabled(enabled);
    }
}
