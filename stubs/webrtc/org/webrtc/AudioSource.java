// Stand-in for WebRTC's org.webrtc.AudioSource (native, not served): the microphone source of an audio track.
package org.webrtc;

public class AudioSource extends MediaSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
